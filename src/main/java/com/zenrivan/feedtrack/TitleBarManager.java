package com.zenrivan.feedtrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivan.feedtrack.data.FeedTrackDBHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Class for the TitleBar operations.
 * Implements behavior, click events etc.
 */
public class TitleBarManager implements View.OnClickListener
{
    private List<Child> allChildren;
    private Context context;
    private View mainView;
    private TextView titleView;
    private CircleImageView iconView;
    private TextView nameView;
    private TextView commentView;
    /**
     * When false, the arrows, settings and statistics icons stay INVISIBLE, and the arrow clicks
     * are never registered.
     */
    private Boolean canChangeChild;

    private View leftArrow;
    private View rightArrow;
    private ImageView statImage;

    private OnChangeChildListener onChangeChild;
    private OnSettingsClickListener onSettingsClick;
    private OnStatisticsClickListener onStatClick;
    private OnChildClickListener onChildClick;

    /**
     * The position of the shown child in allChildren, or -1 when the shown child is not in that
     * list.
     */
    private Integer indexCurChild;

    /**
     * Constructor
     * @param titleBar the title bar View
     * @param context the current context
     * @param canChangeChild true - if children can be changed, else - arrows, settings and statistics icons are hidden
     */
    public TitleBarManager(View titleBar, Context context, Boolean canChangeChild)
    {
        this.context = context;
        mainView = titleBar;
        titleView = mainView.findViewById(R.id.titleText);

        iconView = mainView.findViewById(R.id.titlebar_profile_image);
        nameView = mainView.findViewById(R.id.titlebar_name);
        commentView = mainView.findViewById(R.id.titlebar_comment);

        this.canChangeChild = canChangeChild;

        leftArrow = mainView.findViewById(R.id.titlebar_left_arrow);
        rightArrow = mainView.findViewById(R.id.titlebar_right_arrow);

        if (this.canChangeChild)
        {
            leftArrow.setOnClickListener(this);
            rightArrow.setOnClickListener(this);
        }
        else
        {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
            mainView.findViewById(R.id.titlebar_settings_image).setVisibility(View.INVISIBLE);
            mainView.findViewById(R.id.titlebar_stat_image).setVisibility(View.INVISIBLE);
        }

        // update must run after the arrows are found, because setChild calls
        // checkArrowsVisibility. statImage is assigned only in initClickEvents.
        update();
        initClickEvents();
    }

    /** Update method for setting child item, etc. */
    public void update()
    {
        // The children are reloaded from the database on every call.
        allChildren = FeedTrackDBHelper.getInstance(context).getAllChildren();

        if (allChildren != null && allChildren.size() > 0)
        {
            int idCurChild = FeedTrackDBHelper.getInstance(context).getCurrentChildId();

            // Reset to -1 so the check below can tell that no child matched. On a match, setChild
            // sets it through indexOf.
            indexCurChild = -1;
            for (Child c : allChildren)
            {
                if (c.getChildID() == idCurChild)
                {
                    setChild(c, false);
                    break;
                }
            }

            // If the stored current id matches no child, the first child is shown, and the
            // listener makes it the current child.
            if (indexCurChild < 0)
            {
                setChild(allChildren.get(0));
            }
        }
        else
        {
            // With no children, a placeholder child is shown.
            setChild(getDummyChild(), false);
        }
    }

    /**
     * Set child item
     * @param child - the Child object
     */
    public void setChild(Child child)
    {
        setChild(child, true);
    }

    /**
     * Set child item
     * @param child - the Child object
     * @param useEvent - call {@link #onChangeChild} event
     */
    public void setChild(Child child, Boolean useEvent)
    {
        if (child == null)
        {
            return;
        }

        if (child.getImage() != null)
        {
            iconView.setImageBitmap(child.getImageBitmap());
        }
        else
        {
            iconView.setImageBitmap(getDefaultIcon());
        }
        nameView.setText(child.getName());
        commentView.setText(child.getComment());

        // List.indexOf depends on Child.equals, and a child not in the list gives -1.
        indexCurChild = allChildren.indexOf(child);
        checkArrowsVisibility();

        // update passes false for the stored child, so reloading it never fires the listener.
        // Arrow clicks and the one-argument setChild, which update's fallback uses, do fire it.
        if (onChangeChild != null && useEvent)
        {
            onChangeChild.execute(child);
        }
    }

    /**
     * Define handler method that will be executed on changing children.
     * @param event - the event handler
     */
    public void registerOnChangeChildListener(OnChangeChildListener event)
    {
        onChangeChild = event;
    }

    /**
     * Define handler method that will be executed on click to the Settings icon
     * @param event - the event handler
     */
    public void registerOnSettingsClick(OnSettingsClickListener event)
    {
        onSettingsClick = event;
    }

    /**
     * Define handler method that will be executed on click to the Statistics icon
     * @param event - the event handler
     */
    public void registerOnStatisticsClick(OnStatisticsClickListener event)
    {
        onStatClick = event;
    }

    /**
     * Define handler method that will be executed on click to the Child icon
     * @param event - the event handler
     */
    public void registerOnChildClick(OnChildClickListener event)
    {
        onChildClick = event;
    }

    @Override
    public void onClick(View sender)
    {
        if (sender.getId() == R.id.titlebar_left_arrow)
        {
            // This bounds check stops at the first and last child even if an arrow is still
            // visible.
            if (indexCurChild - 1 >= 0)
            {
                setChild(allChildren.get(indexCurChild - 1));
            }
        }
        else if (sender.getId() == R.id.titlebar_right_arrow)
        {
            if (indexCurChild + 1 < allChildren.size())
            {
                setChild(allChildren.get(indexCurChild + 1));
            }
        }
    }

    /** Check current Child and set arrows visibility. */
    private void checkArrowsVisibility()
    {
        // When children cannot change, the arrows keep the INVISIBLE state set in the constructor.
        if (! canChangeChild)
        {
            return;
        }

        if (indexCurChild == 0 || indexCurChild < 0)
        {
            // hide left
            leftArrow.setVisibility(View.INVISIBLE);
        }
        else
        {
            leftArrow.setVisibility(View.VISIBLE);
        }

        if (indexCurChild == allChildren.size() - 1)
        {
            // hide right
            rightArrow.setVisibility(View.INVISIBLE);
        }
        else
        {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Get default Icon for children without it
     * @return Bitmap
     */
    private Bitmap getDefaultIcon()
    {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.girl);
    }

    /**
     * Get dummy Child
     * @return Child
     */
    private Child getDummyChild()
    {
        Child result = new Child(0, 6, "Lena Example", "My doughter.");
        result.setImage(getDefaultIcon());

        return result;
    }

    /** Initialize child items Click events */
    private void initClickEvents()
    {
        ImageView settingsImage = mainView.findViewById(R.id.titlebar_settings_image);
        settingsImage.setAlpha(1.0f);
        settingsImage.setClickable(true);
        settingsImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // The listeners are optional, and clicks do nothing until one is registered.
                if (onSettingsClick != null)
                {
                    onSettingsClick.execute();
                }
            }
        });

        statImage = mainView.findViewById(R.id.titlebar_stat_image);
        statImage.setClickable(true);
        statImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (onStatClick != null)
                {
                    onStatClick.execute();
                }
            }
        });

        ImageView childImage = mainView.findViewById(R.id.titlebar_profile_image);
        childImage.setClickable(true);
        childImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                if (onChildClick != null)
                {
                    onChildClick.execute();
                }
            }
        });
    }

    /**
     * Set TitleBar title
     * @param title String
     */
    public void setTitle(String title)
    {
        titleView.setText(title);
    }

    /** On/Off statistics icon
     * @param state Boolean
     */
    public void setStatisticsEnabled(Boolean state)
    {
        // A disabled icon is drawn at half opacity, and it also stops taking clicks.
        if (state)
        {
            statImage.setAlpha(1.0f);
        }

        if (! state)
        {
            statImage.setAlpha(0.5f);
        }

        statImage.setEnabled(state);
    }
}
