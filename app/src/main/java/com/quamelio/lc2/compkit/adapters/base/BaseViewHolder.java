package com.quamelio.lc2.compkit.adapters.base;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Row holder bound to one model type. BaseRecyclerAdapter creates it for the model's type and
 * passes the adapter's listener on every bind.
 */
public abstract class BaseViewHolder<T extends BaseViewModel> extends RecyclerView.ViewHolder {

    protected final Context context;

    public BaseViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * Does nothing here; holders call it first and then fill their views.
     */
    public void onBind(T model, BaseInteractionListener listener) {
    }

    /**
     * Partial rebind. Holders that do not override it get a full bind.
     */
    public void onBind(T model, BaseInteractionListener listener, List<Object> payload) {
        onBind(model, listener);
    }

    protected int getColor(int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    protected String getString(int stringResId) {
        return context.getString(stringResId);
    }

    protected String getString(int stringResId, Object... formatArgs) {
        return context.getString(stringResId, formatArgs);
    }

    protected String[] getStringArray(int arrayResId) {
        return context.getResources().getStringArray(arrayResId);
    }

    protected float getDimension(int dimenResId) {
        return context.getResources().getDimension(dimenResId);
    }

    /**
     * Row callbacks. Every method does nothing, so a listener overrides only the clicks it needs.
     */
    public static class BaseInteractionListener {

        public void onItemClick(BaseViewModel model) {
        }

        /**
         * The clicked view comes along, e.g. for a shared element transition.
         */
        public void onItemClick(BaseViewModel model, View view) {
        }

        public void onOptionsClick(BaseViewModel model) {
        }

        public void onDetailsClick(BaseViewModel model) {
        }
    }
}
