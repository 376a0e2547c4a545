/*
 * Declares an empty public class with no fields, methods or state.
 */
package au.com.melrotro.model;

public class NullPatch
{
}
