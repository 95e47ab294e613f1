package com.jallerex.attendance.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Base for the list and grid adapters. Every row is inflated from one layout and carries a
 * ViewHolder as its tag, so item click handlers can read the row's data back from the view.
 * <p>
 * The adapter keeps the list it is given, not a copy: a caller that changes its own list sees the
 * change once the adapter is refreshed. A null list shows as empty.
 */
public abstract class AbstractBaseAdapter<T> extends BaseAdapter {

    protected Context context;

    private List<T> items;

    private int layoutId;

    private LayoutInflater inflater;

    protected AbstractBaseAdapter(Context context, List<T> items, int layoutId) {
        // Set first, because subclass constructors read resources through it.
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The list the adapter shows, which is the caller's own list (or the copy made when it could
     * not grow). May be null.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Shows the given list in place of the current one. The old list is left as it was, so the
     * same instance can be passed again after the caller refilled it.
     */
    public void reset(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends the items. A null list adds nothing.
     */
    public void addItems(List<T> items) {
        if (items != null) {
            add(getCount(), items);
        }
    }

    /**
     * Inserts the items at index, 0 putting them in front. A null list adds nothing.
     */
    public void addItems(int index, List<T> items) {
        if (items != null) {
            add(index, items);
        }
    }

    public void addItem(T item) {
        add(getCount(), Collections.singletonList(item));
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void resetItem(int position, T item) {
        items.set(position, item);
        notifyDataSetChanged();
    }

    /**
     * Adds to the kept list. Only when there is no list, or the list cannot grow (Arrays.asList is
     * fixed-size), does the adapter switch to a new ArrayList holding the old items.
     */
    private void add(int index, Collection<? extends T> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        try {
            items.addAll(index, newItems);
        } catch (UnsupportedOperationException e) {
            items = new ArrayList<>(items);
            items.addAll(index, newItems);
        }
        notifyDataSetChanged();
    }

    protected int getDimensionPixelSize(int dimenResId) {
        return context.getResources().getDimensionPixelSize(dimenResId);
    }

    /**
     * Background drawable for the row at position, set before initView. 0 leaves the layout's
     * background.
     */
    protected int getBackgroundResource(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A reused row must not keep the data of the item it showed before. Rows whose initView
        // sets no data, such as padding cells, read back null.
        viewHolder.setData(null);

        int backgroundResId = getBackgroundResource(position);
        if (backgroundResId > 0) {
            // Before initView, since a background may reset the padding initView adjusts.
            convertView.setBackgroundResource(backgroundResId);
        }

        initView(position, convertView, parent, viewHolder);
        // After initView, so the state initView sets (a switch's checked state, say) reaches no
        // listener. Called on every bind, since a reused row may now show another kind of item.
        bindView(position, convertView, viewHolder);
        return convertView;
    }

    /**
     * Fills the row for the item at position and stores its data on the holder.
     */
    protected abstract void initView(int position, View convertView, ViewGroup parent, ViewHolder viewHolder);

    /**
     * Attaches listeners to the row. The row's tag is already its ViewHolder. Does nothing by
     * default.
     */
    protected void bindView(int position, View convertView, ViewHolder viewHolder) {
    }

    /**
     * Tag of every row: finds the row's views once and holds the data of the item it shows.
     */
    public static class ViewHolder {

        private View itemView;

        private SparseArray<View> views = new SparseArray<>();

        private Object data;

        private ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * Looks the view up inside the row, the first time only.
         */
        public View findViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }
}
