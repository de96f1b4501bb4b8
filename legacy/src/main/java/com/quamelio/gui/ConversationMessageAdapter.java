/*
 * Renders each Message of a conversation as one row by inflating conversation_message and
 * appending one submessage view per SubMessage. getView ignores convertView, so every call builds
 * a new row. The row's styling depends on message.getType(). Type 0 tints rows from the user's own
 * id or from known operators and shows the time; type 1 uses grey text, with a full date on the
 * first submessage; type 2 shows only the last submessage text, in red. Senders are matched
 * against MyProfileModel and the operator lists in ContactListModel. The view fields are scratch
 * state that each call overwrites.
 */
package com.quamelio.gui;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.model.Contact;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.Message;
import com.quamelio.model.MyProfileModel;
import com.quamelio.model.SubMessage;

import java.util.ArrayList;
import java.util.Date;

public class ConversationMessageAdapter extends ArrayAdapter<Message> {

    /**
     * The same list given to the superclass; getView reads it directly by position.
     */
    private ArrayList<Message> items;
    /**
     * These view fields, along with subview, messageContent and view, hold only the row being
     * built by the current call and are overwritten each time.
     */
    private TextView author, text, date;
    private LayoutInflater layoutInflater;
    private View subview;
    /**
     * Own live chat id, read once at construction; sender ids are compared with it and with the
     * current nick.
     */
    private String me = MyProfileModel.getInstance().getLiveChatId();
    private Context context;
    private LinearLayout messageContent;
    private View view;

    public ConversationMessageAdapter(final Context context, final int textViewResourceId, final ArrayList<Message> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // A new row is inflated on every call, with no parent, so rows passed back as convertView
        // are never reused.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.conversation_message, null);
        author = (TextView) view.findViewById(R.id.author);
        messageContent = (LinearLayout) view.findViewById(R.id.messageContent);
        Message message = items.get(position);
        // A null message returns the freshly inflated row with nothing filled in.
        if (message != null) {
            Date chatDate;
            switch (message.getType()) {
                case 0:
                    String minutes, seconds;
                    // A sender counts as the user when its id equals the own live chat id or the
                    // own nick; such rows get a light blue tint and show the trimmed nick.
                    if (message.getUserId().equals(me) || message.getUserId().equals(MyProfileModel.getInstance().getNick())) {
                        view.setBackgroundColor(Color.rgb(196, 234, 254));
                        author.setText(MyProfileModel.getInstance().getNick().trim());
                    } else {
                        // For whispered messages the " whispers" suffix is stripped before the
                        // operator comparison. For example, "op1 whispers" is matched as "op1",
                        // but the author label keeps the full text.
                        if (message.getUserId().contains(" whispers")) {
                            // Available and away operators are searched, and the first match by
                            // live chat id or nick gives a green tint.
                            ArrayList<Contact> operators = ContactListModel.getInstance().getAvailableOperators();
                            operators.addAll(ContactListModel.getInstance().getAwayOperators());
                            for (Contact operator : operators) {
                                if (message.getUserId().replace(" whispers", "").equals(operator.getLiveChatId()) || message.getUserId().replace(" whispers", "").equals(operator.getNick())) {
                                    view.setBackgroundColor(Color.rgb(178, 234, 139));
                                    break;
                                }
                            }
                            try {
                                // Replaces the escaped forms "&#45;" and "&#94;" with "-" and "^"
                                // before display.
                                author.setText(message.getUserId().trim().replaceAll("&#45;", "-").replaceAll("&#94;", "^"));
                            } catch (Exception exc) {
                                // Falls back to the raw trimmed id if the replacement throws.
                                author.setText(message.getUserId().trim());
                            }
                        } else {
                            // Same operator check as above, comparing the unaltered sender id.
                            ArrayList<Contact> operators = ContactListModel.getInstance().getAvailableOperators();
                            operators.addAll(ContactListModel.getInstance().getAwayOperators());
                            for (Contact operator : operators) {
                                if (message.getUserId().equals(operator.getLiveChatId()) || message.getUserId().equals(operator.getNick())) {
                                    view.setBackgroundColor(Color.rgb(178, 234, 139));
                                    break;
                                }
                            }
                            author.setText(message.getUserId().trim());
                        }
                    }
                    date = (TextView) view.findViewById(R.id.datein);
                    date.setVisibility(View.VISIBLE);
                    // The header time comes from the first submessage, so type 0 needs at least
                    // one submessage here, outside the try below.
                    chatDate = message.getSubMessages().get(0).getDate();
                    // Adding the int 0 to a String concatenates, so 7 minutes becomes "07". Hours
                    // are never padded, so 9h 5m 3s prints as "9:05:03 ".
                    minutes = chatDate.getMinutes() + "";
                    if (minutes.length() < 2) {
                        minutes = 0 + minutes;
                    }
                    seconds = chatDate.getSeconds() + "";
                    if (seconds.length() < 2) {
                        seconds = 0 + seconds;
                    }
                    date.setText(chatDate.getHours() + ":" + minutes + ":" + seconds + " ");
                    try {
                        // The first submessage hides its own date because the header already shows
                        // that time; each later one shows its own.
                        boolean firstSubChat = true;
                        for (SubMessage subMessage : message.getSubMessages()) {
                            subview = layoutInflater.inflate(R.layout.submessage, null);
                            date = (TextView) subview.findViewById(R.id.date);
                            text = (TextView) subview.findViewById(R.id.text);
                            if (firstSubChat) {
                                // setPadding takes left, top, right, bottom, so only the left
                                // padding of the first text is kept.
                                text.setPadding(text.getPaddingLeft(), 0, 0, 0);
                                date.setVisibility(View.GONE);
                                firstSubChat = false;
                            } else {
                                date.setVisibility(View.VISIBLE);
                            }
                            chatDate = subMessage.getDate();
                            minutes = chatDate.getMinutes() + "";
                            if (minutes.length() < 2) {
                                minutes = 0 + minutes;
                            }
                            seconds = chatDate.getSeconds() + "";
                            if (seconds.length() < 2) {
                                seconds = 0 + seconds;
                            }
                            date.setText(chatDate.getHours() + ":" + minutes + ":" + seconds + " ");
                            text.setText(subMessage.getText());
                            // Linkify.ALL makes web addresses, email addresses, phone numbers and
                            // map addresses in the text clickable.
                            Linkify.addLinks(text, Linkify.ALL);
                            messageContent.addView(subview);

                        }
                    } catch (Exception exc) {
                    }


                    break;
                case 1:
                    // Type 1 rows are drawn in grey with no padding and use the header text fields
                    // as well as the submessage views.
                    date = (TextView) view.findViewById(R.id.datein);
                    text = (TextView) view.findViewById(R.id.textin);
                    view.setPadding(0, 0, 0, 0);
                    date.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);
                    date.setTextColor(Color.GRAY);
                    author.setTextColor(Color.GRAY);
                    text.setTextColor(Color.GRAY);
                    try {
                        // Undoes the same two escapes as above; if the id is null, the raw value
                        // is set instead.
                        author.setText(message.getUserId().replaceAll("&#45;", "-").replaceAll("&#94;", "^"));
                    } catch (NullPointerException exc) {
                        author.setText(message.getUserId());
                    }
                    ArrayList<Contact> operators = ContactListModel.getInstance().getAvailableOperators();
                    operators.addAll(ContactListModel.getInstance().getAwayOperators());
                    // Unlike type 0, offline operators also count here, and a match gives a pale
                    // blue tint.
                    operators.addAll(ContactListModel.getInstance().getOfflineOperators());
                    for (Contact operator : operators) {
                        if (message.getUserId().equals(operator.getLiveChatId()) || message.getUserId().equals(operator.getNick())) {
                            view.setBackgroundColor(Color.rgb(196, 219, 232));
                            break;
                        }
                    }
                    // Messages from the user get the same pale blue tint as operator messages.
                    if (message.getUserId().equals(me) || message.getUserId().equals(MyProfileModel.getInstance().getNick())) {
                        view.setBackgroundColor(Color.rgb(196, 219, 232));
                    }
                    for (SubMessage subMessage : message.getSubMessages()) {
                        subview = layoutInflater.inflate(R.layout.submessage, null);
                        date = (TextView) subview.findViewById(R.id.date);
                        text = (TextView) subview.findViewById(R.id.text);
                        Date subDate = subMessage.getDate();
                        minutes = subDate.getMinutes() + "";
                        if (minutes.length() < 2) {
                            minutes = "0" + minutes;
                        }
                        seconds = subDate.getSeconds() + "";
                        if (seconds.length() < 2) {
                            seconds = "0" + seconds;
                        }
                        // A single-digit value has already been padded above, so seconds reaching
                        // this check are at least two characters long.
                        if (seconds.equals("0")) {
                            seconds = "00";
                        }
                        // indexOf finds the first element equal to this one, so any submessage
                        // equal to the first also gets the long form. The month gets +1 and the
                        // year +1900 because Date counts months from 0 and years from 1900.
                        if (message.getSubMessages().indexOf(subMessage) == 0) {
                            date.setText(subDate.getHours() + ":" + minutes + ":" + seconds + " " + subDate.getDate() + "." + (subDate.getMonth() + 1) + "." + (subDate.getYear() + 1900) + " ");
                        } else {
                            date.setText(subDate.getHours() + ":" + minutes + ":" + seconds);
                        }
                        text.setText(subMessage.getText());
                        Linkify.addLinks(text, Linkify.ALL);

                        messageContent.addView(subview);
                    }
                    break;
                case 2:
                    // Type 2 shows only the text of the last submessage, in red, with "&#94;"
                    // turned back into "^"; the list must not be empty.
                    text = (TextView) view.findViewById(R.id.textin);
                    view.setPadding(0, 0, 0, 0);
                    text.setTextColor(Color.RED);
                    text.setVisibility(View.VISIBLE);
                    text.setText(message.getSubMessages().get(message.getSubMessages().size() - 1).getText().replaceAll("&#94;", "^"));
                    break;
                // Any other type returns the inflated row without filling it in.
                default:
                    break;
            }
        }
        return view;
    }
}
