/*
 * A base conversation screen that finds the message box, the send button, the canned-responses
 * list and the snackbar holder. It forwards user actions to the presenter: send, canned clicks,
 * load more, scrolling and error-dialog choices. onViewCreated starts two Rx streams on the
 * message field. One sends debounced text changes to the presenter, and the other combines the
 * enabled flag with the current text to turn the send button and the input on or off.
 * onDestroyView releases both streams. The snackbar state lives in currentlyDisplayedType, where 0
 * means no bar is shown.
 */
package com.quamelio.lc2.compkit.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.adapters.CannedEntriesAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseRecyclerAdapter;
import com.quamelio.lc2.compkit.adapters.base.BaseViewHolder;
import com.quamelio.lc2.compkit.adapters.base.BaseViewModel;
import com.quamelio.lc2.compkit.animations.NoChangeItemAnimator;
import com.quamelio.lc2.compkit.layoutmanagers.WrapContentLinearLayoutManager;
import com.quamelio.lc2.compkit.presenters.BaseConversationPresenterImpl;
import com.quamelio.lc2.compkit.view.TintedIconImageView;
import com.quamelio.lc2.compkit.viewmodels.CannedViewModel;
import com.quamelio.lc2.foundation.containers.Tuple;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.rx.BackPressureSubscriber;
import com.quamelio.lc2.foundation.rx.PublishSubject;
import com.quamelio.lc2.livechat2.ui.adapters.ConversationAdapter;

import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscription;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseConversationFragmentImpl<T extends BaseConversationPresenterImpl> extends BaseListFragmentImpl<T> implements BaseConversationFragment {
    /**
     * DELETE and TRY_AGAIN are item positions in the message_error_options array, so their values
     * must follow that array's order.
     */
    private static final int DELETE = 0;
    private static final int TRY_AGAIN = 1;
    public EditText message;
    public TintedIconImageView send;
    public View messageBox;
    public TintedIconImageView cannedResponse;
    RecyclerView cannedResponsesRecyclerView;
    private CannedEntriesAdapter cannedEntriesAdapter;
    /**
     * Seeds the enabled stream when the view is created. Later changes reach the running stream
     * through subject.
     */
    private boolean enabled = true;
    private Subscription textChanges;
    private Subscription subscription;
    private PublishSubject<Boolean> subject;
    public View rootView;
    public View snackBarHolder;
    /**
     * 0 means no snackbar is shown. Any other value is the type last passed to showSnackBar.
     */
    protected int currentlyDisplayedType;

    protected Snackbar snackbar;

    protected Menu menu;

    protected AlertDialog dialog;

    private BaseViewHolder.BaseInteractionListener cannedEntriesListener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onItemClick(BaseViewModel viewModel) {
            getPresenter().onCannedEntryClick(viewModel);
        }
    };

    /**
     * Used by the conversation adapter. Only the options click is handled, and it opens the
     * error-options dialog for that message.
     */
    private BaseViewHolder.BaseInteractionListener listener = new BaseViewHolder.BaseInteractionListener() {
        @Override
        public void onOptionsClick(BaseViewModel viewModel) {
            showDialog(Dialogs.MESSAGE_ERROR_OPTIONS,viewModel);
        }
    };

    /**
     * Only MESSAGE_ERROR_OPTIONS builds a dialog, and any other type does nothing.
     */
    private void showDialog(@Dialogs.Type int type,final BaseViewModel viewModel) {
        if (type==Dialogs.MESSAGE_ERROR_OPTIONS) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.message_error_title);
            builder.setItems(R.array.message_error_options, (dialog, item) -> {
                // If the presenter is gone by the time an item is tapped, the choice is ignored.
                if (getPresenter() != null)
                    switch (item) {
                        case DELETE:
                            getPresenter().onDeleteClick(viewModel);
                            break;
                        case TRY_AGAIN:
                            getPresenter().onRetryClick(viewModel);
                            break;
                    }
            });
            // The reference is kept so that onDestroy can dismiss a dialog that is still open.
            dialog = builder.show();
        }
    }

    @Override
    protected void assignViews(View rootView) {
        super.assignViews(rootView);
        message = (EditText) rootView.findViewById(R.id.message);
        send = (TintedIconImageView) rootView.findViewById(R.id.send);
        messageBox = rootView.findViewById(R.id.message_box);
        cannedResponse = (TintedIconImageView) rootView.findViewById(R.id.canned_responses);
        cannedResponsesRecyclerView = (RecyclerView) rootView.findViewById(R.id.canned_responses_box);
        snackBarHolder = rootView.findViewById(R.id.snackbar_holder);

        cannedResponse.setOnClickListener(v -> cannedResponse());
        send.setOnClickListener(v -> send());
    }

    public void cannedResponse() {
        getPresenter().onCannedResponseClick();
    }

    @Override
    public void clearTextBox() {
        // The text is left alone when the fragment is not available.
        if (isAvailable()) {
            message.setText("");
        }
    }


    @Override
    public int getCurrentSnackBarType() {
        return currentlyDisplayedType;
    }

    @Override
    protected int getEmptyTextId() {
        return R.string.no_messages;
    }

    public <K extends BaseViewModel> K getFirstItemOfType(Class<K> type) {
        return adapter.getFirstItemOfType(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    public String getMessage() {
        // Returns the raw text without trimming, while send() trims before handing the text to the
        // presenter.
        return message.getText().toString();
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public BaseRecyclerAdapter newAdapterInstance() {
        // Passes the options listener so that failed messages can open the error dialog.
        return new ConversationAdapter(getContext(), listener);
    }

    @Override
    protected RecyclerView.ItemAnimator newItemAnimatorInstance() {
        return new NoChangeItemAnimator();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both subscriptions are ended and set to null, so a recreated view starts its own streams
        // instead of leaving the old ones bound to the destroyed views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        if (textChanges != null && !textChanges.isUnsubscribed()) {
            textChanges.unsubscribe();
            textChanges = null;
        }
    }

    @Override
    protected void onLoadMore() {
        getPresenter().onLoadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        getPresenter().onSaveInstanceState(outState);
    }

    @Override
    protected void onScrolledToBeginning() {
        getPresenter().onScrolledToBeginning();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subject = PublishSubject.createWith(1);
        // Reaches the presenter only after 300 ms pass with no typing. Quickly typing "h" then
        // "hi" produces a single call with "hi".
        textChanges = RxTextView.textChanges(message)
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribe(new BackPressureSubscriber<CharSequence>() {
                    @Override
                    public void onNext(CharSequence charSequence) {
                        if (isAvailable()) {
                            getPresenter().onTextChange(charSequence);
                        }
                        super.onNext(charSequence);
                    }
                });

        // Emits a (enabled, text) pair whenever either side changes. The enabled side starts with
        // the flag's value at this point, then takes every value pushed through subject. If the
        // subscriber falls behind, values are dropped.
        subscription = rx.Observable.combineLatest(rx.Observable.merge(rx.Observable.just(enabled), subject), RxTextView.textChanges(message), Tuple::new)
                .subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .onBackpressureDrop()
                .subscribe(new BackPressureSubscriber<Tuple<Boolean, CharSequence>>() {
                    @Override
                    public void onNext(Tuple<Boolean, CharSequence> enabled) {
                        if (isAvailable()) {
                            // Send needs both non-empty text and the enabled flag. Text of only
                            // spaces still enables it, even though send() trims that text to "".
                            send.setEnabled(enabled.getSecond().length() > 0 && enabled.getFirst());
                            messageBox.setEnabled(enabled.getFirst());
                            message.setEnabled(enabled.getFirst());
                        }
                        super.onNext(enabled);
                    }
                });

        // The canned list may be absent from the layout. setCannedEntries checks the same view, so
        // the adapter is used only when the list was set up here.
        if (cannedResponsesRecyclerView != null) {
            cannedEntriesAdapter = new CannedEntriesAdapter(getContext(), cannedEntriesListener);
            cannedResponsesRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), true));
            cannedResponsesRecyclerView.setAdapter(cannedEntriesAdapter);
        }
    }

    public void send() {
        getPresenter().sendMessage(message.getText().toString().trim());
    }

    @Override
    public void setCannedEntries(List<CannedViewModel> cannedEntries) {
        if (cannedResponsesRecyclerView != null) {
            // The list is hidden when it has no entries. cannedEntries must not be null, because
            // size() is called on it.
            cannedResponsesRecyclerView.setVisibility(cannedEntries.size() == 0 ? View.GONE : View.VISIBLE);
            cannedEntriesAdapter.addAllRemoveUnpresent(cannedEntries);
        }
    }

    @Override
    public void setMessage(String s) {
        message.setText(s);
        // Puts the cursor after the inserted text.
        message.setSelection(s.length());
    }

    @Override
    public void setMessageBoxEnabled(boolean isMessageBoxEnabled) {
        // Stores the flag for the next seeding, then pushes it into the running stream. subject is
        // only created in onViewCreated, so calling this earlier throws a NullPointerException.
        enabled = isMessageBoxEnabled;
        subject.onNext(isMessageBoxEnabled);
    }

    @Override
    protected boolean isReverse() {
        return true;
    }

    @Override
    public void showSnackBar(int type) {
        Logger.logDebug("conversation showSnackBar:" + type  + " currentlyDisplayedType:"+currentlyDisplayedType );
        // Type 0 resets the state and dismisses any bar. The snackbar field keeps its old
        // reference.
        if (type == 0) {
            currentlyDisplayedType = 0;

            if (snackbar != null) {
                snackbar.dismiss();
            }

            return;
        }

        // A repeated type is ignored, so a bar that is already showing is not rebuilt.
        if (currentlyDisplayedType == type) {
            return;
        }
        // previousType lets case 4 check whether the bar before it was the reconnect one.
        // previousSnackbar shows below whether a new bar was built.
        int previousType = currentlyDisplayedType;
        Snackbar previousSnackbar = snackbar;
        currentlyDisplayedType = type;

        // -2 is Snackbar.LENGTH_INDEFINITE and 0 is LENGTH_LONG. A type with no case here, such as
        // 6, still becomes currentlyDisplayedType, but no new bar is built, so whatever bar was
        // already up stays on screen.
        switch (type) {
            case 8:
                snackbar = Snackbar.make(snackBarHolder, R.string.internal_server_errors, -2);
                snackbar.getView().setBackgroundResource(R.color.dove_gray);
                break;
            case 3:
                snackbar = Snackbar.make(snackBarHolder, R.string.not_connected_text, -2);
                snackbar.getView().setBackgroundResource(R.color.dove_gray);
                break;
            case 2:
                snackbar = Snackbar.make(snackBarHolder, R.string.reconnect_title, -2);
                snackbar.getView().setBackgroundResource(R.color.lightning_yellow);
                break;
            case 4:
                // "connected" is only shown right after a reconnect
                if (previousType == 2) {
                    snackbar = Snackbar.make(snackBarHolder, R.string.snackbar_connected, 0);
                    snackbar.getView().setBackgroundResource(R.color.apple);
                    snackbar.setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                            // Resets to 0 only if this bar's type is still current once it is
                            // dismissed. A type that replaced it in the meantime is left alone.
                            if (BaseConversationFragmentImpl.this.currentlyDisplayedType == 4) {
                                BaseConversationFragmentImpl.this.currentlyDisplayedType = 0;
                            }
                        }
                    });
                } else {
                    // Any other previous type clears the state and the bar instead of showing
                    // "connected". Because snackbar then still equals previousSnackbar, nothing
                    // new is shown below.
                    showSnackBar(0);
                }
                break;
            case 5:
                snackbar = Snackbar.make(snackBarHolder, R.string.snackbar_new_messages, -2);
                snackbar.getView().setBackgroundResource(R.color.dove_gray);
                // -1 is 0xFFFFFFFF, which is opaque white.
                snackbar.setActionTextColor(-1);
                snackbar.setAction(R.string.snackbar_scroll, view -> getPresenter().onNewMessageScroll());
                break;
        }

        // The bar is shown only when a new one was built in this call.
        if (snackbar != null && snackbar != previousSnackbar) {
            snackbar.show();
        }
    }

    /**
     * Only MESSAGE_ERROR_OPTIONS is handled by showDialog. The Type annotation is kept only in
     * source and lists no allowed values.
     */
    public static class Dialogs {
        public static final int STOP_CHAT = 1;
        public static final int BAN_VISITOR = 2;
        public static final int MESSAGE_ERROR_OPTIONS = 3;

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }
    }
}
