/*
 * Lists every stored child in a RecyclerView backed by ChildAdapter, with a floating button that
 * opens AddChildActivity to add a child. The list is reloaded from the database on create, on
 * every resume and on any activity result, so changes made in other screens appear on return. Any
 * vertical scroll hides the button, and it comes back when scrolling stops.
 */
package com.zenrivan.feedtrack;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenrivan.feedtrack.data.FeedTrackDBHelper;
import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChildrenListActivity extends FeedTrackBaseActivity {

    private RecyclerView recyclerView;
    private ChildAdapter adapter;
    /**
     * Shared with the adapter. prepareChildList refills this same object rather than replacing it,
     * because the adapter keeps its own reference to it.
     */
    private List<Child> childList;
    FloatingActionButton fab = null;
    /**
     * Passed as REQUEST_TYPE so AddChildActivity is opened for adding, while ChildAdapter passes 1
     * for edits.
     */
    private int ADD_REQUEST = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_children_list);
        recyclerView = findViewById(R.id.recyclerView);

        childList = new ArrayList<>();
        adapter = new ChildAdapter(this, childList);

        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getApplicationContext()
        ));

        prepareChildList();

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChildrenListActivity.this, AddChildActivity.class);
                intent.putExtra("REQUEST_TYPE", ADD_REQUEST);
                // onActivityResult does not check this request code and reloads for any result.
                startActivityForResult(intent, 1);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Java groups this as dy > 0 || (dy < 0 && fab.isShown()), so any vertical
                // movement hides the button.
                if (dy > 0 || dy < 0 && fab.isShown())
                    fab.hide();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The button comes back once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    fab.show();

                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        setTitle(getString(R.string.app_name) + " - " + getString(R.string.title_activity_children_list));
    }

    /**
     * Clears and refills the list in place and then notifies the adapter, so an empty database
     * leaves an empty list.
     */
    private void prepareChildList() {
        childList.clear();
        FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(this);
        List<Child> list = dbHelper.getAllChildren();
        childList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads whatever the request code and result code are, covering a child added or edited
        // in AddChildActivity.
        prepareChildList();
    }

    @Override
    public void onResume() {
        super.onResume();
        prepareChildList();
    }
}
