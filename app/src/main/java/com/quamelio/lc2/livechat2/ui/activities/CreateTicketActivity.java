/*
 * A form that turns a visitor's chat into a ticket. Title, email and assignee are prefilled once
 * both the chat and the visitor are in their repos, either at creation or on a later dirty
 * refresh. The assignee can be changed through SearchOperatorActivity, which returns an agent
 * login. A valid submit runs CreateTicketTask, which builds the ticket message and posts it with
 * the blocking client call, then shows a toast and finishes. The message is a header, the
 * visitor's pre-chat, Facebook and custom-variable rows, and then the filtered chat transcript.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.analytics.Analytics;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.model.TicketModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatMessageModel;
import com.quamelio.lc2.livechat2.api.model.chat.ChatModel;
import com.quamelio.lc2.livechat2.api.model.chat.PreChatQuestionModel;
import com.quamelio.lc2.livechat2.api.model.visitor.VisitorModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.ChatsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat2.api.repos.VisitorsRepo;
import com.quamelio.lc2.livechat2.api.retrofit.LiveChatClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CreateTicketActivity extends LcActivity implements View.OnClickListener {

    /**
     * Key for the assigned agent's login, used both in the saved instance state and in the result
     * extra from SearchOperatorActivity.
     */
    public static final String OPERATOR_ID = "operator_id";

    EditText title;

    EditText mail;

    EditText assignee;

    Button create;

    /**
     * Request code that matches the SearchOperatorActivity result in onActivityResult.
     */
    private static final int TICKET_REQUEST = 56382;
    /**
     * Transcript time format, 12-hour with an AM/PM marker. Locale.US keeps day names in English,
     * and generateChatContent is synchronized around its use.
     */
    private final SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("EEE, M/dd/yyy, hh:mm:ss a", Locale.US);
    private String visitorId;
    private ChatModel mChat;
    private VisitorModel mVisitor;
    /**
     * Guards initViews so the prefill and listeners run once, even though refreshIfDirty can call
     * it again.
     */
    private boolean mViewsCreated = false;
    /**
     * The agent whose login is sent as the assignee id.
     */
    private AgentModel mAssignedAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_ticket);
        title = (EditText) findViewById(R.id.request_title);
        mail = (EditText) findViewById(R.id.request_visitor_email);
        assignee = (EditText) findViewById(R.id.request_assignee);
        create = (Button) findViewById(R.id.create_ticket_btn);

        // On a fresh start the current user's own agent is the default assignee. On restore only
        // the agent object is reloaded from its saved login; the EditText text comes back with the
        // view state.
        if (savedInstanceState == null) {
            AgentModel agent = AgentsRepo.INSTANCE.getAgent(MyProfileRepo.INSTANCE.getLogin(), false);
            if (agent != null) {
                assignee.setText(agent.getName());
                mAssignedAgent = agent;
            }
        } else {
            String assignedLogin = savedInstanceState.getString(OPERATOR_ID);
            if (assignedLogin != null) {
                mAssignedAgent = AgentsRepo.INSTANCE.getAgent(assignedLogin, false);
            }
        }

        // Either lookup may be null if the repos are not filled yet; the views are then set up
        // later from refreshIfDirty.
        visitorId = getIntent().getStringExtra("extra_visitor_id");
        mChat = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
        mVisitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        if (mChat != null && mVisitor != null) {
            initViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAssignedAgent != null) {
            outState.putString(OPERATOR_ID, mAssignedAgent.getLogin());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setActionBarUpEnabled(true);
        setActionBarTitle(R.string.menu_create_ticket);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void displayContent() {
    }

    @Override
    protected void refreshIfDirty() {
        super.refreshIfDirty();

        // Lookups are repeated on each dirty refresh until both are found, and initViews then runs
        // once.
        mChat = ChatsRepo.INSTANCE.getChatByVisitorId(visitorId);
        mVisitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

        if (mChat != null && mVisitor != null) {
            initViews();
        }
    }

    private synchronized void initViews() {
        if(mViewsCreated) return;
        mViewsCreated = true;

        // Only the first space-separated word of the visitor name goes into the title; a two-word
        // name gives just its first word.
        String name = mVisitor.getVisitorName().split(" ")[0];
        String email = mVisitor.getEmail();

        List<PreChatQuestionModel> preChatQuestions = mVisitor.getPreChatQuestions();
        // Email fallback order: the visitor's email, then the first pre-chat answer whose question
        // is exactly "E-mail:" or "Your e-mail:", then the Facebook "Email" parameter.
        if (TextUtils.isEmpty(email) && preChatQuestions != null) {
            for (PreChatQuestionModel preChatQuestion : preChatQuestions) {
                if (preChatQuestion.getQuestion().equals("E-mail:") || preChatQuestion.getQuestion().equals("Your e-mail:")) {
                    email = preChatQuestion.getAnswer();
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(email) && mVisitor.getFacebookIntegrationParams() != null) {
            email = mVisitor.getFacebookIntegrationParams().get("Email");
        }

        title.setText(getString(R.string.requeste_title, name));
        mail.setText(email);

        // Tapping the row or the field, or focus moving onto the field, opens the operator search
        // for a result.
        findViewById(R.id.layout_assignee).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CreateTicketActivity.this, SearchOperatorActivity.class), TICKET_REQUEST);
            }
        });

        assignee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CreateTicketActivity.this, SearchOperatorActivity.class), TICKET_REQUEST);
            }
        });

        assignee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    startActivityForResult(new Intent(CreateTicketActivity.this, SearchOperatorActivity.class), TICKET_REQUEST);
                }
            }
        });

        create.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled search keeps the current assignee. A login the
        // repo does not know clears both the field and the agent, so no assignee id is sent.
        if(requestCode == TICKET_REQUEST) {
            if (resultCode == RESULT_OK) {
                String operatorID = data.getStringExtra(OPERATOR_ID);
                AgentModel agent = AgentsRepo.INSTANCE.getAgent(operatorID, false);
                if (agent != null) {
                    assignee.setText(agent.getName());
                    mAssignedAgent = agent;
                } else {
                    assignee.setText("");
                    mAssignedAgent = null;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The title is checked first, so one click shows at most one error. The email must be
        // non-empty and match Patterns.EMAIL_ADDRESS.
        if (TextUtils.isEmpty(title.getText())) {
            title.setError(getString(R.string.request_title_err));
        } else if (TextUtils.isEmpty(mail.getText()) || !Patterns.EMAIL_ADDRESS.matcher(mail.getText()).matches()) {
            mail.setError(getString(R.string.request_email_err));
        } else {
            new CreateTicketTask().execute();
        }
    }

    /**
     * Inner, non-static task that reads the activity's views and fields. Both generateTicket and
     * the network post run in doInBackground.
     */
    public class CreateTicketTask extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog mProgressDialog;

        private TicketModel generateTicket() {
            VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);

            TicketModel ticket = new TicketModel();
            ticket.setRequesterEmail(mail.getText().toString());
            ticket.setRequesterName(visitor.getVisitorName());
            ticket.setSubject(title.getText().toString());
            ticket.setMessage(generateTicketMessage());
            // The ticket gets exactly one group, the visitor's own group.
            ticket.setGroups(new int[]{visitor.getGroup()});
            // The assignee id is set only when the field has text and an agent is held. Otherwise
            // it stays unset and is omitted from the form.
            if (!TextUtils.isEmpty(assignee.getText().toString()) && mAssignedAgent != null) {
                ticket.setAssigneeId(mAssignedAgent.getLogin());
            }

            return ticket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the dialog stays until onPostExecute. It is not shown when the
            // activity is already finishing.
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(CreateTicketActivity.this);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setMessage(getString(R.string.request_dialog_text));
            }

            if (!isFinishing()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Any exception, whether from building the ticket or from the post, maps to false. An
            // HTTP error response does not throw and counts as success.
            try {
                TicketModel ticket = generateTicket();
                LiveChatClient.INSTANCE.postTicket(ticket);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);

            // Dismiss can throw if the activity's window is already gone; it is ignored so that
            // the toast and finish still run.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    // Ignore
                }
            }

            if (success) {
                Analytics.ticketCreatedFromChat(MyProfileRepo.INSTANCE.getLicense());
                // The application context is used because the toast outlives this activity, which
                // finishes right after.
                Toast.makeText(LiveChatApplication.getInstance().getApplicationContext(), R.string.request_ticket_created, Toast.LENGTH_SHORT).show();
            } else {
                String errorMessage = "Error while sending ticket.";
                Toast.makeText(LiveChatApplication.getInstance().getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            // The screen closes on both success and failure, so entered text is not kept after a
            // failed post.
            CreateTicketActivity.this.finish();
        }
    }

    /**
     * Message layout: a blank line, the request text, the divider, any info rows, a second divider
     * only if rows were added, a newline, then the transcript. previousLength is how the method
     * tells whether generatePreChat wrote anything.
     */
    private String generateTicketMessage() {
        final String chatRequest = getString(R.string.request_chat_transcript);
        final String chatTranscript = getString(R.string.request_chat_transcript_div);

        StringBuilder ticketMessage = new StringBuilder();
        ticketMessage.append("\n").append(chatRequest).append("\n").append(chatTranscript);
        final int previousLength = ticketMessage.length();

        final VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        try {
            // Shallow copies are passed, because generatePreChat removes Facebook keys and appends
            // questions, and this must not change the visitor's stored map and list. If the
            // visitor is missing, the resulting NullPointerException skips every info row, but the
            // transcript is still built.
            generatePreChat(ticketMessage, visitor.getFacebookIntegrationParams() == null ? null
                                : (HashMap<String, String>) visitor.getFacebookIntegrationParams().clone(),
                            visitor.getPreChatQuestions() == null ? null
                                : (ArrayList<PreChatQuestionModel>) visitor.getPreChatQuestions().clone(),
                            visitor.getCustomVariables());
        } catch (NullPointerException e) {
            // No data to clone
        }

        if(ticketMessage.length() > previousLength) {
            ticketMessage.append("\n").append(chatTranscript);
        }

        ticketMessage.append("\n");
        generateChatContent(ticketMessage);

        return ticketMessage.toString();
    }

    /**
     * Removes the Facebook profile keys listed below. When pre-chat questions exist, each
     * remaining Facebook value that no answer already equals is appended as a question labelled
     * with its key. Matching is by value, so a Facebook value already given as an answer is
     * written only once. Custom variables are added after these rows.
     */
    private void generatePreChat(StringBuilder ticketMessage,
                                 HashMap<String, String> facebookParams,
                                 ArrayList<PreChatQuestionModel> preChatQuestions,
                                 HashMap<String, String> customVariables) {

        if (facebookParams != null && !facebookParams.isEmpty()) {
            facebookParams.remove("Locale");
            facebookParams.remove("First_name");
            facebookParams.remove("Last_name");
            facebookParams.remove("Middle_name");
            facebookParams.remove("Gender");
            facebookParams.remove("Username");

            // With no pre-chat list, the Facebook map is written directly. If every key was
            // removed, the map is empty and adds nothing.
            if (preChatQuestions == null) {
                addRowsToMessage(ticketMessage, facebookParams);
            } else {
                for (Map.Entry<String, String> facebookParam : facebookParams.entrySet()) {
                    boolean found = false;
                    for (PreChatQuestionModel question : preChatQuestions) {
                        if (question.getAnswer().equals(facebookParam.getValue())) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        preChatQuestions.add(new PreChatQuestionModel("", facebookParam.getKey(), facebookParam.getValue()));
                    }
                }
                addRowsToMessage(ticketMessage, preChatQuestions);
            }
        } else if (preChatQuestions != null && !preChatQuestions.isEmpty()) {
            addRowsToMessage(ticketMessage, preChatQuestions);
        }

        if (customVariables != null && customVariables.size() > 0) {
            addRowsToMessage(ticketMessage, customVariables);
        }

    }

    /**
     * A row is skipped when its label is empty, equals "id" ignoring case, or its answer is empty.
     * A label ending in ":" gets a space, so "Your e-mail:" gives "Your e-mail: v" and "Email"
     * gives "Email: v".
     */
    private void addRowsToMessage(StringBuilder ticketMessage, ArrayList<PreChatQuestionModel> preChatQuestions) {
        for (PreChatQuestionModel preChatQuestion : preChatQuestions) {
            String key = preChatQuestion.getQuestion();
            String value = preChatQuestion.getAnswer();
            if (key.length() > 0 && !key.equalsIgnoreCase("id") && value.length() > 0) {
                ticketMessage.append("\n").append(key).append(key.endsWith(":") ? " " : ": ").append(value);
            }
        }
    }

    /**
     * Same row rules as the list overload. HashMap iteration order is unspecified, so these rows
     * come in no fixed order.
     */
    private void addRowsToMessage(StringBuilder ticketMessage, HashMap<String, String> variables) {
        for (String key : variables.keySet()) {
            if (key.length() > 0 && !key.equalsIgnoreCase("id") && variables.get(key).length() > 0) {
                ticketMessage.append("\n").append(key).append(key.endsWith(":") ? " " : ": ").append(variables.get(key));
            }
        }
    }

    /**
     * Priority: the current user's own name if the author is the logged-in login, then the repo
     * agent's name, then the visitor's name. A null authorId fails the equals check and skips the
     * agent lookup, so it falls to the visitor.
     */
    private static String getName(String authorId, String visitorId) {
        VisitorModel visitor = VisitorsRepo.INSTANCE.getVisitorById(visitorId);
        boolean isMyid = MyProfileRepo.INSTANCE.getLogin().equals(authorId);
        AgentModel agent = authorId != null ? AgentsRepo.INSTANCE.getAgent(authorId, false) : null;

        return isMyid ? MyProfileRepo.INSTANCE.getName() : (agent != null) ? agent.getName() : visitor.getVisitorName();
    }

    /**
     * Each kept message adds "name (time)", its text, and a blank line. It reads the mChat field,
     * so the transcript reflects the chat as last loaded by onCreate or refreshIfDirty.
     */
    private synchronized void generateChatContent(StringBuilder ticketMessage) {
        for (ChatMessageModel message : mChat.getCurrentChat()) {
            // Only message types 0 and 2, and not from user type 2
            if (((message.getType() == 0) || (message.getType() == 2)) && message.getUserType() != 2) {
                ticketMessage.append(getName(message.getLogin(), mChat.getVisitorId()))
                        .append(" (")
                        .append(mSimpleDateFormat.format(message.getTimestamp()))
                        .append(")")
                        .append("\n")
                        .append(message.getText())
                        .append("\n")
                        .append("\n");
            }
        }
    }
}
