package au.com.melrotro.ui.textcomponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

public interface CustomTextComponentInterface extends MouseListener, FocusListener {
	void setPreferredSize(Dimension aDimension);

	void addKeyListener(KeyListener aKeyListener);

	/**
	 * 
	 * @return component
	 */
	Component getComponent();

	void requestFocus();

	void setToolTipText(String string);

	void revalidate();

	void repaint();

	void setForeground(Color aColor);

	void setFont(Font aFont);

	void setSize(Dimension aDimension);

	/**
	 * 
	 * @return dimension
	 */
	Dimension getPreferredSize();

	/**
	 * 
	 * @return dimension
	 */
	Dimension getMinimumSize();

	/**
	 * 
	 * @return dimension
	 */
	Dimension getMaximumSize();

	void setText(String aString);

	/**
	 * 
	 * @return text
	 */
	String getText();

	void setMaxModelDisplaySize(int anInt);

	void setRowsByTen(int rowsTimesTen);

	void setColumns(int columns);

	void displayKey(String aString);

	void setTextColor(Color aColor);

	void setEditable(boolean aBoolean);

	boolean isEditable();

}
