/*
 * Maps list items to `ItemViewHolder`s for a multi-type adapter. Three lists share one index per
 * registration: class, holder and linker. That index is the view type, so registration order fixes
 * the view types. `getItemViewType` finds the first entry whose class is the item's class, or else
 * one of its supertypes, and lets that entry's linker pick among later entries of the same class.
 * `getViewHolder` turns the index back into a holder, and `destroy` empties all three lists.
 */
package com.draralio.tech.app.adapter.util;

import android.util.Log;

import com.draralio.tech.app.adapter.viewholder.ItemViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ItemViewHolders of a MultiAdapter. The view type of a holder is its index in the
 * pool; an item finds its holder by its class, and a Linker chooses among several holders
 * registered for the same class.
 */
public class ViewHolderPool {

    private static final String TAG = ViewHolderPool.class.getSimpleName();

    /**
     * Index i of `mClasses`, `mHolders` and `mLinkers` describes one registration; every register
     * adds to all three, so their sizes stay equal.
     */
    private final List<Class<?>> mClasses = new ArrayList<>();
    private final List<ItemViewHolder> mHolders = new ArrayList<>();
    private final List<Linker> mLinkers = new ArrayList<>();

    /**
     * 注册一个ViewHolder, 数据类型取自其父类 ItemViewHolder 的第一个泛型参数
     */
    public void register(ItemViewHolder holder) {
        // A null class, for example from a holder that extends `ItemViewHolder` without a type
        // argument, is logged and nothing is registered.
        Class<?> clazz = getItemClass(holder.getClass());
        if (clazz == null) {
            Log.e(TAG, "can not find item class of " + holder.getClass().getName());
            return;
        }
        register(clazz, holder, null);
    }

    public void register(Class<?> clazz, ItemViewHolder holder, Linker linker) {
        mClasses.add(clazz);
        mHolders.add(holder);
        mLinkers.add(linker);
    }

    public ItemViewHolder getViewHolder(int viewType) {
        if (viewType < 0 || viewType >= mHolders.size()) {
            // Any unregistered type, including the -1 from `getItemViewType`, gives null.
            return null;
        }
        return mHolders.get(viewType);
    }

    public ItemViewHolder getViewHolder(Object item) {
        return getViewHolder(getItemViewType(item));
    }

    /**
     * Exact class first, then the first registered super class; -1 when nothing fits.
     */
    @SuppressWarnings("unchecked")
    public int getItemViewType(Object item) {
        if (item == null) {
            return -1;
        }
        // `indexOf` compares with `equals`, so an exact class wins over an earlier supertype
        // registration. For example, with Object at 0 and String at 1, a String gets 1.
        int first = mClasses.indexOf(item.getClass());
        if (first == -1) {
            // Fallback: the first registration, in order, whose class is a superclass or interface
            // of the item's class.
            for (int i = 0; i < mClasses.size(); i++) {
                if (mClasses.get(i).isAssignableFrom(item.getClass())) {
                    first = i;
                    break;
                }
            }
        }
        if (first == -1) {
            Log.e(TAG, "not register view holder for " + item.getClass().getName());
            return -1;
        }
        Linker linker = mLinkers.get(first);
        if (linker == null) {
            return first;
        }
        // 同一类型注册了多个ViewHolder时, 由linker返回其在注册顺序中的下标
        int index = linker.index(item);
        Class<?> clazz = mClasses.get(first);
        // Example: classes [A, B, A, A], `first` = 0, and the linker returns 2. Then i=0 counts
        // n=0, i=2 counts n=1, and i=3 matches n=2, so the type is 3.
        for (int i = first, n = 0; i < mClasses.size(); i++) {
            if (mClasses.get(i) == clazz) {
                if (n == index) {
                    return i;
                }
                n++;
            }
        }
        // A linker index that is negative or beyond the number of same-class entries falls back to
        // the first one.
        return first;
    }

    public void destroy() {
        mClasses.clear();
        mHolders.clear();
        mLinkers.clear();
    }

    private static Class<?> getItemClass(Class<?> holderClass) {
        Class<?> c = holderClass;
        // Walks up the superclasses because the type argument sits on the class that extends
        // `ItemViewHolder` directly, which may be an ancestor of the holder.
        while (c != null && c != Object.class) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == ItemViewHolder.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                // A parameterized argument gives its raw class; for example,
                // `ItemViewHolder<List<String>>` gives `List`.
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
                // A type variable or wildcard argument gives null, so `register(holder)` logs it
                // and skips the holder.
                return null;
            }
            c = c.getSuperclass();
        }
        return null;
    }
}
