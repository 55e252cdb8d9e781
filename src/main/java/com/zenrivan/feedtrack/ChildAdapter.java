/*
 * Shows children as cards in a RecyclerView and outlines the one the database helper reports as
 * current. Each card has an edit link that opens AddChildActivity with REQUEST_TYPE 1, a delete
 * link that asks for confirmation before removing the child from the database and the list, and a
 * tap that makes the child current. selectedPos is shared by all holders: it is set when holders
 * are created, moved by taps and deletions, and read in onBindViewHolder to pick each card's
 * border.
 */
package com.zenrivan.feedtrack;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import java.util.List;

public class ChildAdapter extends RecyclerView.Adapter<ChildAdapter.MyViewHolder> {

    private Context context;
    /**
     * This is the same list object the caller holds, so changes made on either side appear here
     * once the adapter is notified.
     */
    private List<Child> childList;
    /**
     * Passed as REQUEST_TYPE when AddChildActivity is opened for an existing child, while
     * ChildrenListActivity passes 2 when adding one.
     */
    private int EDIT_REQUEST = 1;
    /**
     * Index in childList of the outlined card. It stays 0 if no listed child matches the current
     * child ID.
     */
    private int selectedPos = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, age;
        public ImageView icon;
        public TextView edit, delete;
        public CardView card;
        public RelativeLayout layout;
        /**
         * The holder is an inner class, so it can use the adapter's context, list and selectedPos
         * directly.
         */
        private FeedTrackDBHelper dbHelper = FeedTrackDBHelper.getInstance(context);

        public MyViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.childCardLayout);
            name = view.findViewById(R.id.textViewChildName);
            age = view.findViewById(R.id.textViewChildAge);
            icon = view.findViewById(R.id.imageViewChildIcon);
            edit = view.findViewById(R.id.textViewEdit);
            delete = view.findViewById(R.id.textViewDelete);
            card = view.findViewById(R.id.card_view);

            // The highlighted position is that of the current child in childList. This is
            // recomputed every time a holder is created.
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).getChildID() == dbHelper.getCurrentChildId()) {
                    selectedPos = i;
                }
            }

            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so it
                    // still matches childList after earlier items are removed.
                    int position = getAdapterPosition();
                    Child selectedChild = childList.get(position);
                    Intent intent = new Intent(edit.getContext(), AddChildActivity.class);
                    intent.putExtra("CHILD_ID", selectedChild.getChildID());
                    intent.putExtra("REQUEST_TYPE", EDIT_REQUEST);
                    context.startActivity(intent);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();
                    final Child selectedChild = childList.get(position);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The database row is deleted first, then the list entry.
                            // notifyDataSetChanged then rebinds every card so the borders follow
                            // the adjusted selectedPos.
                            dbHelper.deleteChild(selectedChild.getChildID());
                            childList.remove(position);
                            // The current child's card moves up when one above it goes.
                            if (position < selectedPos) {
                                // For example, with the current child at position 3, deleting
                                // position 1 moves that child to position 2, so selectedPos drops
                                // to 2.
                                selectedPos--;
                            }
                            notifyDataSetChanged();
                        }
                    });
                    // Cancel does nothing and only closes the dialog.
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    dialog.setMessage(R.string.confirmation);
                    dialog.setTitle(R.string.confirmation_title);
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.show();
                }
            });

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    Child selectedChild = childList.get(position);
                    int childId = selectedChild.getChildID();
                    // Saves the new current child, then rebinds the old and the new positions so
                    // the old card loses its outline and the new card gains it.
                    dbHelper.setCurrentChildId(childId, true);
                    notifyItemChanged(selectedPos);
                    selectedPos = position;
                    notifyItemChanged(selectedPos);
                }
            });
        }
    }

    public ChildAdapter(Context context, List<Child> childList) {
        this.context = context;
        this.childList = childList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.child_card, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Child child = childList.get(position);
        holder.name.setText(child.getName());

        // For ageMonth 5 the text is "5 " followed by the age label resource.
        String mAge = child.getAgeMonth() + " " + context.getResources().getString(R.string.child_adapter_age);

        holder.age.setText(mAge);
        holder.icon.setImageBitmap(child.getImageBitmap());

        holder.icon.requestLayout();
        // Both branches set a background because recycled views may still carry the border from
        // another position.
        if (selectedPos == position) { //check if selected
            holder.layout.setBackgroundResource(R.drawable.child_card_border);
        } else {
            holder.layout.setBackgroundResource(R.drawable.child_card_border_default);
        }
    }

    @Override
    public int getItemCount() {
        return childList.size();
    }
}
