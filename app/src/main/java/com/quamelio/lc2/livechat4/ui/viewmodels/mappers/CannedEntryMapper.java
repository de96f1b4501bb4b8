/*
 * Converts canned-response models into CannedViewModel rows. One overload maps a single entry with
 * a caller-supplied category name; the other maps a whole category tuple.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels.mappers;

import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.models.CannedEntryModel;

import java.util.ArrayList;
import java.util.List;

public class CannedEntryMapper {

    private CannedEntryMapper() {
    }

    public static CannedViewModel map(CannedEntryModel model, String categoryName) {
        return new CannedViewModel(model.getId(), model.getText(), model.getTags(), categoryName);
    }

    /**
     * The tuple's first element is the category name given to every row, and its second is the
     * entry list, mapped in order; an empty list gives an empty result.
     */
    public static List<CannedViewModel> map(Tuple<String, List<CannedEntryModel>> category) {
        ArrayList<CannedViewModel> viewModels = new ArrayList<>();
        for (CannedEntryModel item : category.getSecond()) {
            viewModels.add(new CannedViewModel(item.getId(), item.getText(), item.getTags(), category.getFirst()));
        }
        return viewModels;
    }
}
