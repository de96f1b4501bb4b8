/*
 * Builds the ordered row list for a client details screen from an entity-details event. It adds a
 * name row, icon rows for email and timezone, and labelled rows for license type, end date, plans,
 * agent count and seat count. Each row is added only when its value is present. Two divider rows
 * are appended whenever an event is given, and a null event yields an empty list.
 */
package com.quamelio.lc2.livechat4.ui.viewmodels.mappers;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.helpers.FormatHelper;
import com.quamelio.lc2.compkit.viewmodels.DividerViewModel;
import com.quamelio.lc2.foundation.helpers.TranslationHelper;
import com.quamelio.lc2.livechat4.api.models.events.EntityDetailsEventModel;
import com.quamelio.lc2.livechat4.ui.viewmodels.ClientDetailsAdditionalViewModel;
import com.quamelio.lc2.livechat4.ui.viewmodels.ClientDetailsNameViewModel;
import com.quamelio.lc2.livechat4.ui.viewmodels.ClientDetailsRequiredViewModel;

import java.util.ArrayList;
import java.util.List;

public class ClientDetailsMapper {

    /**
     * Each row kind gets a fixed string id, so the same field carries the same id on every call to
     * map.
     */
    private static final String ID_NAME = "1";
    private static final String ID_EMAIL = "2";
    private static final String ID_TIMEZONE = "3";
    private static final String ID_REQUIRED_DIVIDER = "4";
    private static final String ID_LICENSE_TYPE = "5";
    private static final String ID_ENDS_ON = "6";
    private static final String ID_PLANS = "7";
    private static final String ID_AGENTS = "8";
    private static final String ID_SEATS = "9";
    private static final String ID_ADDITIONAL_DIVIDER = "999";

    private ClientDetailsMapper() {}

    public static List<BaseViewModel> map(Context context, EntityDetailsEventModel entityDetailsEventModel) {
        List<BaseViewModel> interestsViewModels = new ArrayList<>();

        if (entityDetailsEventModel != null) {
            // TextUtils.isEmpty treats both null and an empty string as empty, so a missing field
            // and a blank field are skipped alike.
            if (!TextUtils.isEmpty(entityDetailsEventModel.getName())) {
                interestsViewModels.add(new ClientDetailsNameViewModel(ID_NAME, entityDetailsEventModel.getName()));
            }

            if (!TextUtils.isEmpty(entityDetailsEventModel.getEmail())) {
                interestsViewModels.add(new ClientDetailsRequiredViewModel(ID_EMAIL, R.drawable.ic_client_details_mail, entityDetailsEventModel.getEmail()));
            }

            if (!TextUtils.isEmpty(entityDetailsEventModel.getTimezone())) {
                interestsViewModels.add(new ClientDetailsRequiredViewModel(ID_TIMEZONE, R.drawable.ic_client_details_timezone, entityDetailsEventModel.getTimezone()));
            }

            if (!TextUtils.isEmpty(entityDetailsEventModel.getLicenseType())) {
                // Labels are localized through TranslationHelper from string resources, while the
                // values are shown exactly as received in the event.
                interestsViewModels.add(new ClientDetailsAdditionalViewModel(ID_LICENSE_TYPE, TranslationHelper.getString(R.string.client_details_license_type), entityDetailsEventModel.getLicenseType()));
            }

            // An endsOn of 0 means no end date and drops the row. Any other value is passed to
            // DateUtils.formatDateTime as epoch milliseconds and shown as a date including the
            // year.
            if (entityDetailsEventModel.getEndsOn() != 0) {
                interestsViewModels.add(new ClientDetailsAdditionalViewModel(ID_ENDS_ON, TranslationHelper.getString(R.string.client_details_ends_on), DateUtils.formatDateTime(context, entityDetailsEventModel.getEndsOn(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)));
            }

            // A null array and a zero-length array are both skipped; otherwise every plan is
            // joined by FormatHelper.arrayToCommaSeparated into the value of a single row.
            if (entityDetailsEventModel.getPlans() != null && entityDetailsEventModel.getPlans().length > 0) {
                interestsViewModels.add(new ClientDetailsAdditionalViewModel(ID_PLANS, TranslationHelper.getString(R.string.client_details_plan), FormatHelper.arrayToCommaSeparated(entityDetailsEventModel.getPlans())));
            }

            if (!TextUtils.isEmpty(entityDetailsEventModel.getAgents())) {
                interestsViewModels.add(new ClientDetailsAdditionalViewModel(ID_AGENTS, TranslationHelper.getString(R.string.client_details_numer_of_agents), entityDetailsEventModel.getAgents()));
            }

            if (!TextUtils.isEmpty(entityDetailsEventModel.getSeats())) {
                interestsViewModels.add(new ClientDetailsAdditionalViewModel(ID_SEATS, TranslationHelper.getString(R.string.client_details_numer_of_seats), entityDetailsEventModel.getSeats()));
            }

            // Both dividers are appended after all field rows no matter which fields were present.
            // An event whose fields are all empty still yields a list of exactly these two
            // dividers.
            interestsViewModels.add(new DividerViewModel(ID_REQUIRED_DIVIDER));
            interestsViewModels.add(new DividerViewModel(ID_ADDITIONAL_DIVIDER));
        }

        return interestsViewModels;
    }
}
