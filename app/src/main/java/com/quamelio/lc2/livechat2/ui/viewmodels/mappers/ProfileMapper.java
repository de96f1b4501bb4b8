/*
 * Builds the ordered row list for the agent's profile screen. It reads MyProfileRepo, app
 * resources and the ApplicationRepoImpl singleton. A header row comes first, followed by option
 * rows for accepting chats, in-app notifications, tickets, app version, logout, start chat,
 * background mode and dashboard. Each row carries one of the string ids declared here, an icon
 * resource or -1, a label and a text color. The list order differs from the numeric order of the
 * ids, so code matching on rows should use the id, not the position.
 */
package com.quamelio.lc2.livechat2.ui.viewmodels.mappers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.foundation.api.repo.ApplicationRepoImpl;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.ui.viewmodels.profile.ProfileHeaderViewModel;
import com.quamelio.lc2.livechat2.ui.viewmodels.profile.ProfileOptionViewModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileMapper {

    /**
     * Row ids passed as the first constructor argument. Each row in the list uses a different one.
     */
    public static final String HEADER = "0";
    public static final String ACCEPTING_CHATS = "1";
    public static final String IN_APP_NOTIFICATIONS = "2";
    public static final String TICKET = "3";
    public static final String BACKGROUND_MODE = "4";
    public static final String DASHBOARD = "5";
    public static final String START_CHAT = "6";
    public static final String VERSION = "7";
    public static final String LOGOUT = "8";

    /**
     * Modes 1, 0 and 2 each have their own bell icon. Any other value, including a negative one,
     * gets ic_new_icon.
     */
    private static int getInAppNotificationIcon(int mode) {
        switch (mode) {
            case 1:
                return R.drawable.ic_notifications_black_24dp;
            case 0:
                return R.drawable.ic_notifications_active_black_24dp;
            case 2:
                return R.drawable.ic_notifications_off_black_24dp;
            default:
                return R.drawable.ic_new_icon;
        }
    }

    /**
     * The rows are built in a fixed sequence. The version row is the only one that can be missing,
     * which happens when the package lookup fails.
     */
    public static List<BaseViewModel> map(MyProfileRepo profileRepo, Context context) {
        List<BaseViewModel> list = new ArrayList<>();

        //header model
        ProfileHeaderViewModel profileHeaderViewModel =
                new ProfileHeaderViewModel(
                        HEADER,
                        profileRepo.getAvatarPath(),
                        profileRepo.getName(),
                        profileRepo.getLogin());
        list.add(profileHeaderViewModel);


        //accepting chats switch model
        String[] acceptingChatsOptions = context.getResources().getStringArray(R.array.profile_chat_options);
        // One flag drives the icon, the label (index 0 when accepting, 1 when not) and the color
        // (gray when not accepting). profile_chat_options therefore needs at least two entries.
        ProfileOptionViewModel profileOptionViewModel =
                new ProfileOptionViewModel(
                        ACCEPTING_CHATS,
                        profileRepo.isAcceptingChats() ? R.drawable.chat_options_positive : R.drawable.chat_options_negative,
                        acceptingChatsOptions[profileRepo.isAcceptingChats() ? 0 : 1],
                        profileRepo.isAcceptingChats() ? R.color.almost_black : R.color.gray
                );
        list.add(profileOptionViewModel);

        //in app notifications option model
        int notificationsMode = profileRepo.getInAppNotificationsMode();
        // A mode of 0 or more indexes in_app_notification_options directly, so the array must be
        // longer than the highest mode. A negative mode shows the "select a mode" prompt instead.
        // Only mode 2 is gray. For example, mode 2 gives the "off" icon, array entry 2 and gray
        // text, while mode -1 gives ic_new_icon, the prompt and almost-black text.
        profileOptionViewModel =
                new ProfileOptionViewModel(
                        IN_APP_NOTIFICATIONS,
                        getInAppNotificationIcon(notificationsMode),
                        notificationsMode >= 0 ? context.getResources().getStringArray(R.array.in_app_notification_options)[notificationsMode] : context.getString(R.string.select_in_app_notifications_mode),
                        notificationsMode == 2 ? R.color.gray : R.color.almost_black
                );
        list.add(profileOptionViewModel);

        //tickets option model
        profileOptionViewModel =
                new ProfileOptionViewModel(
                        TICKET,
                        R.drawable.ic_list_black_24dp,
                        profileRepo.getTicketsCount() > 0 ? context.getString(R.string.tickets_count_other, profileRepo.getTicketsCount()) : context.getString(R.string.tickets_count_zero),
                        R.color.almost_black
                );
        // The tickets label uses the count-formatted string when the count is above 0 and the zero
        // string otherwise.
        list.add(profileOptionViewModel);

        //version of the app option model
        try {
            // If the package lookup throws NameNotFoundException, the version row is skipped and
            // only the stack trace is printed, so the list is one row shorter.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            profileOptionViewModel =
                    new ProfileOptionViewModel(
                            VERSION,
                            -1,
                            context.getString(R.string.version_name, pInfo.versionName),
                            R.color.almost_black
                    );
            list.add(profileOptionViewModel);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //logout option model
        profileOptionViewModel =
                new ProfileOptionViewModel(
                        LOGOUT,
                        -1,
                        context.getString(R.string.logout),
                        R.color.almost_black
                );
        list.add(profileOptionViewModel);

        //start chat
        profileOptionViewModel =
                new ProfileOptionViewModel(
                        START_CHAT,
                        -1,
                        context.getString(R.string.start_chat),
                        R.color.almost_black
                );
        list.add(profileOptionViewModel);

        //background mode option
        String[] bckModesStrings = context.getResources().getStringArray(R.array.background_mode);
        // Index 0 when the application repo reports background mode, 1 otherwise. This is read
        // from the singleton, not from profileRepo.
        profileOptionViewModel =
                new ProfileOptionViewModel(
                        BACKGROUND_MODE,
                        -1,
                        bckModesStrings[ApplicationRepoImpl.getInstance().isBackground() ? 0 : 1],
                        R.color.almost_black
                );
        list.add(profileOptionViewModel);


        //dashboard option model
        profileOptionViewModel =
                new ProfileOptionViewModel(
                        DASHBOARD,
                        -1,
                        context.getString(R.string.dashboard),
                        R.color.almost_black
                );
        list.add(profileOptionViewModel);

        return list;
    }
}
