/*
 * Picker for a chat operator that returns the choice to its caller as an "operator_id" result and
 * then finishes. Each build of the list puts a placeholder entry with an empty id first, then the
 * signed-in agent, then agents from AgentsRepo matching the search text. Every text change
 * rebuilds the list. refreshIfDirty, which LcActivity calls on resume and on refresh broadcasts,
 * reloads the signed-in agent and the list.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.api.model.AgentModel;
import com.quamelio.lc2.livechat2.api.repos.AgentsRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;

import java.util.ArrayList;
import java.util.List;

public class SearchOperatorActivity extends LcActivity {

    /**
     * Looked up by the profile login; the adapter recognises it by reference to show the "you"
     * label.
     */
    private AgentModel mMyAgent;
    /**
     * Placeholder row with an empty login, named from request_leave; selecting it returns "".
     */
    private AgentModel mFakeAgent;
    private OperatorsListAdapter mAgentsAdapter;

    ListView agentsList;

    EditText searchEdit;

    private List<AgentModel> getMatchingAgents(String quary) {
        List<AgentModel> agents;
        // An empty query lists all agents instead of filtering.
        if (TextUtils.isEmpty(quary)) {
            agents = AgentsRepo.INSTANCE.getAllAgents(true, false);
        } else {
            agents = AgentsRepo.INSTANCE.getMatchingAgents(quary, true, false);
        }

        // Inserting mMyAgent at 0 and then mFakeAgent at 0 puts the placeholder at position 0 and
        // the signed-in agent at 1, which selectAgent relies on. The list returned by the repo is
        // modified in place.
        agents.add(0, mMyAgent);
        agents.add(0, mFakeAgent);
        return agents;
    }

    @Override
    protected void displayContent() {
        mAgentsAdapter.setAgents(getMatchingAgents(searchEdit.getText().toString()));
    }

    public void filterAgents(Editable query) {
        mAgentsAdapter.setAgents(getMatchingAgents(query.toString()));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_search);

        agentsList = findViewById(R.id.list);
        searchEdit = findViewById(R.id.search);
        mAgentsAdapter = new OperatorsListAdapter();
        agentsList.setAdapter(mAgentsAdapter);

        mFakeAgent = new AgentModel("");
        mFakeAgent.setName(getString(R.string.request_leave));

        mMyAgent = AgentsRepo.INSTANCE.getAgent(MyProfileRepo.INSTANCE.getLogin(), false);
        // The list is filled only once the signed-in agent is found; otherwise it stays empty
        // until refreshIfDirty or a text change.
        if (mMyAgent != null) {
            displayContent();
        }
        agentsList.setOnItemClickListener(this::selectAgent);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterAgents(editable);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void refreshIfDirty() {
        super.refreshIfDirty();
        mMyAgent = AgentsRepo.INSTANCE.getAgent(MyProfileRepo.INSTANCE.getLogin(), false);
        if (mMyAgent != null) {
            displayContent();
        }
    }

    /**
     * Example: position 0 returns "", 1 returns the profile login, and 3 returns the login of the
     * second agent from the repo list.
     */
    public void selectAgent(AdapterView<?> parent, View view, int position, long id) {
        String operatorId;
        if (position == 0) {
            operatorId = "";
        } else if (position == 1) {
            operatorId = MyProfileRepo.INSTANCE.getLogin();
        } else {
            operatorId = mAgentsAdapter.getItem(position).getLogin();
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("operator_id", operatorId));
        finish();
    }

    class OperatorsListAdapter extends BaseAdapter {

        private final List<AgentModel> mAgents;
        private final String mMyAgentName;

        public OperatorsListAdapter() {
            mAgents = new ArrayList<>();
            String myAgentName = getString(R.string.request_you);
            mMyAgentName = myAgentName;
        }

        @Override
        public int getCount() {
            return mAgents.size();
        }

        @Override
        public AgentModel getItem(int position) {
            return mAgents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;

            // Rows are recycled, and the holder stored in the view's tag avoids repeating
            // findViewById on reuse.
            if (convertView == null) {
                view = LayoutInflater.from(SearchOperatorActivity.this).inflate(R.layout.list_item_with_count, parent, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            AgentModel agent = getItem(position);
            // Reference comparison: only the exact mMyAgent object gets the localized label, even
            // if another entry shares its login.
            holder.name.setText(agent == mMyAgent ? mMyAgentName : agent.getName());

            return view;
        }

        /**
         * The adapter copies the elements into its own list, so later changes to the passed list
         * do not affect it.
         */
        public void setAgents(List<AgentModel> agents) {
            mAgents.clear();
            mAgents.addAll(agents);
            notifyDataSetChanged();
        }

        class ViewHolder {

            TextView name;

            ViewHolder(View view) {
                name = view.findViewById(R.id.text);
            }
        }
    }
}
