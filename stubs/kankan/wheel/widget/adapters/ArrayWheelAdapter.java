package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the android-wheel library's array adapter: each item is the given layout with the
 * item's text in its text view.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

    private final Context context;
    private final T[] items;
    private final int itemResource;
    private final int itemTextResource;
    private int textColor = 0xff585858;

    public ArrayWheelAdapter(Context context, T[] items, int itemResource, int itemTextResource) {
        this.context = context;
        this.items = items;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setTextColor(int color) {
        textColor = color;
        // Unlike the library, setting the color here also notifies the observers.
        notifyDataChangedEvent();
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        return index >= 0 && index < getItemsCount() ? String.valueOf(items[index]) : null;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResource != 0 ? LayoutInflater.from(context).inflate(itemResource, parent, false) : new TextView(context);
        }
        TextView textView = itemTextResource != 0 ? view.findViewById(itemTextResource) : null;
        if (textView == null && view instanceof TextView) {
            textView = (TextView) view;
        }
        if (textView != null) {
            textView.setText(getItemText(index));
            textView.setTextColor(textColor);
        }
        return view;
    }
}
