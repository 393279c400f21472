/*
 * Implements java.util.List on top of four abstract hooks, so a subclass only has to supply
 * indexed storage. Appends, inserts and shifts all go through InternalSetItem with an index up to
 * the current count. That hook must therefore grow the list when it is given an index equal to the
 * count. Searches call equals on the argument, bulk operations loop over single-element calls, and
 * the list iterators and subList throw UnsupportedOperationException.
 */
package com.azure.android.communication.calling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/* helper class*/
abstract class BasePrivateList<T> implements List<T> {
    public BasePrivateList() {}

    @Override
    public boolean add(T o) {
        // Appending writes at index InternalGetCount, one past the last item.
        InternalSetItem(this.InternalGetCount(), o);
        return true;
    }

    @Override
    public boolean addAll(int idx, Collection<? extends T> c) {
        for (T t : c) {
            // Incrementing idx keeps the order of c: inserting [a, b] at 1 into [x, y] gives [x,
            // a, y], then [x, a, b, y].
            add(idx++, t);
        }

        // Reports true even when c is empty.
        return true;
    }

    @Override
    public void clear() {
        while (InternalGetCount() > 0) {
            // Always removes index 0 until the count reaches zero.
            InternalRemoveItem(0);
        }
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) {
            if (!contains(o)) return false;
        }
        return true;
    }

    @Override
    public T get(int i) {
        return (T) this.InternalGetItem(i);
    }

    @Override
    public int indexOf(Object o) {
        int count = InternalGetCount();
        for (int idx = 0; idx < count; idx++) {
            if (o.equals(InternalGetItem(idx))) return idx;
        }

        return -1;
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private int currIndex = 0;

            public boolean hasNext() {
                // Size is re-read on each call, so the iterator follows changes in the count.
                return currIndex < size();
            }

            public T next() {
                return get(currIndex++);
            }

            public void remove() {
                throw new UnsupportedOperationException("remove");
            }
        };
    }

    @Override
    public int lastIndexOf(Object o) {
        int index = InternalGetCount() - 1;
        for (; index >= 0; index--) {
            if (o.equals(InternalGetItem(index))) return index;
        }

        return -1;
    }

    @Override
    public ListIterator<T> listIterator() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) return false;

        InternalRemoveItem(index);
        return true;
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        boolean changed = false;
        for (Object o : (Collection<Object>) c) {
            // Each element of c removes only its first match, and the flag records whether any
            // removal happened.
            changed |= remove(o);
        }

        return changed;    
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        // create a removal list
        ArrayList<T> remove = new ArrayList<T>();
        // Items to drop are collected first so that nothing is removed while this list is being
        // iterated.
        for (T t : this) {
            if (!c.contains(t)) {
                remove.add(t);
            }
        }

        return removeAll(remove);
    }

    @Override
    public T set(int i, T o) {
        // Returns the item that was replaced.
        T old = get(i);
        InternalSetItem(i, o);
        return old;
    }

    @Override
    public int size() {
        return InternalGetCount();
    }

    @Override
    public List<T> subList(int i, int i1) {
        throw new UnsupportedOperationException();
    }
    
    @Override
    public Object[] toArray() {
        Object[] storage = new Object[size()];
        for (int count = 0; count < size(); count++) {
            storage[count] = get(count);
        }
        return (Object[])storage;
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(int index, T o) {
        // Shifts later items up by one through InternalSetItem, then writes the new item at index.
        for (int j = InternalGetCount(); j > index; j--) {
            // Example: with count 3 and index 1, this sets item 3 from item 2, then item 2 from
            // item 1, freeing slot 1 for the new item.
            InternalSetItem(j, InternalGetItem(j - 1));
        }
        InternalSetItem(index, o);
    }

    @Override
    public T remove(int index) {
        T o = get(index);
        InternalRemoveItem(index);
        return o;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        for (T t : c) {
            add(t);
        }
        
        return true;
    }

    public <T> T[] toArray(T[] a) {
        int size = size();
        Object[] items = toArray();
        if (a.length < size) {
            // If a is too small, a new array of the runtime type of a with exactly size elements
            // is returned.
            return (T[]) Arrays.copyOf(items, size, a.getClass());
        }
        System.arraycopy(items, 0, a, 0, size);
        if (a.length > size) {
            // A larger array gets null right after the last copied item.
            a[size] = null;
        }
        return a;
    }

    public abstract int InternalGetCount();
    public abstract T InternalGetItem(int index);
    public abstract void InternalRemoveItem(int index);
    public abstract void InternalSetItem(int index, T item);
}
