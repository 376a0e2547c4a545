/*
 * Moves focus through a fixed copy of the given component list. Stepping after or before moves one
 * place in that list and wraps at either end; the default and first component are both its first
 * element.
 */
package au.com.melrotro.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * Moves the focus through the given components in their order, wrapping at either end
 */
public class InOrderFocusTraversalPolicy extends FocusTraversalPolicy {

	private final Vector<Component> gOrder;

	public InOrderFocusTraversalPolicy(Vector<Component> order) {
		gOrder = new Vector<Component>(order);
	}

	@Override
	public Component getComponentAfter(Container focusCycleRoot, Component aComponent) {
		// With 4 components, after index 3 comes (3+1)%4 = 0. A component not in the list has
		// indexOf -1, so focus moves to the first.
		return gOrder.get((gOrder.indexOf(aComponent) + 1) % gOrder.size());
	}

	@Override
	public Component getComponentBefore(Container focusCycleRoot, Component aComponent) {
		// From index 0, or from an unlisted component (-1-1 = -2), the negative index wraps to the
		// last element.
		final int index = gOrder.indexOf(aComponent) - 1;
		return gOrder.get(index < 0 ? gOrder.size() - 1 : index);
	}

	@Override
	public Component getDefaultComponent(Container focusCycleRoot) {
		return gOrder.firstElement();
	}

	@Override
	public Component getLastComponent(Container focusCycleRoot) {
		return gOrder.lastElement();
	}

	@Override
	public Component getFirstComponent(Container focusCycleRoot) {
		return gOrder.firstElement();
	}
}
