/*
 * Supplies a recycler adapter with its interaction listener, an ordering by id and a content check
 * that never matches.
 */
package com.quamelio.lc2.livechat4.ui.adapters;

import android.content.Context;

import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;

import java.util.Comparator;

public class ClientDetailsAdapter extends BaseRecyclerAdapter {


  private final BaseViewHolder.BaseInteractionListener listener;

  /**
   * Orders items by ascending id alone; two items with equal ids compare as 0.
   */
  private Comparator<BaseViewModel> comparator = (object1, object2) -> object1.getId().compareTo(object2.getId());

  public ClientDetailsAdapter(Context context, BaseViewHolder.BaseInteractionListener listener) {
    super(context);
    this.listener = listener;
  }

  @Override
  protected Comparator<BaseViewModel> getComparator() {
    return comparator;
  }

  @Override
  public BaseViewHolder.BaseInteractionListener getListener() {
    return listener;
  }

  @Override
  protected boolean checkIfContentIsEqual(BaseViewModel viewModel1, BaseViewModel viewModel2) {
    // Always reports differing content, so this check never treats a pair of items as unchanged.
    return false;
  }
}
