/*
 * Holds at most a set number of elements, newest at the front: put adds there and drops the oldest
 * from the back once over the limit, which get, peekContents and resize also work from.
 */
package au.com.melrotro.model.utilites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class FiloQueue<T>
{

   private LinkedList<T> gList = new LinkedList<T>();
   
   private int gLength = 0;
   
   public FiloQueue(int length)
   {
      super();
      
      gLength = length;
   }   
   
   
   public void put(T element)
   {
      gList.addFirst(element);
      
      // With a limit of 3 and 3 elements held, a fourth put makes the size 4 and removes the
      // oldest.
      if (gList.size() > gLength)
      {
         get();
      }
   }
   
   
   public Object get()
   {
      // Throws NoSuchElementException when the list is empty.
      return gList.removeLast();
   }
   
   
   public boolean isEmpty()
   {
      return gList.isEmpty();
   }
   
   
   public boolean contains(T element)
   {
      return gList.contains(element);
   }
   
   
   public void clear()
   {
      gList.clear();
   }
   
   
   public List<T> peekContents()
   {
      ArrayList<T> returnList = new ArrayList<T>(gList.size());
      Iterator<T> iterator = gList.listIterator();
      while (iterator.hasNext())
      {
         returnList.add(iterator.next());
      }
      
      // Reversed so the copy runs oldest first.
      Collections.reverse(returnList);
      
      return returnList;
   }


   /**
    * @param newSize the new maximum length; the oldest extras are removed
    */
   public void resize(int newSize)
   {
      int extras = gList.size() - newSize;
      
      ModelUtilities.logger(3, "potentially removing " + extras + " extras.");
      
      // When growing, extras is negative, so the loop is skipped.
      for (int i =0;i<extras; i++)
      {
         ModelUtilities.logger(3, "actually removed one...");
         
         get();
      }
      
      gLength = newSize;
   }
   
}
