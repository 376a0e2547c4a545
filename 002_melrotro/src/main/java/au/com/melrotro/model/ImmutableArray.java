package au.com.melrotro.model;

/**
 * Quite different to a fixed array The bounds of the array are "checked" but
 * there are no external manipulations of the available array Size changes are
 * impossible
 * 
 */
public class ImmutableArray<T> {
	/*
	 * The immutable array
	 */
	private final T[] theArray;

	public ImmutableArray(T[] anArray) {
		theArray = anArray.clone();
	}

	public int length() {
		return theArray.length;
	}

	public T getArray(int n) {
		return theArray[n];
	}

	public T[] getArray() {
		return theArray.clone();
	}

}
