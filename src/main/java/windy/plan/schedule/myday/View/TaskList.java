/*
 * A full-size list of Work items. load() picks the list by the type given to the constructor and
 * fills the ListView from DataManager. A long-press on a row slides out that row's delete and edit
 * buttons. The fields deleteButton, editButton and item remember that row. Tapping another row,
 * scrolling, or pressing edit slides them back. Delete removes the item from DataManager, cancels
 * its alarm and drops it from the adapter. Edit hands the item to the delegate. load() must run
 * before the first long-press, because the long-press handler reads adapter.list.
 */
package windy.plan.schedule.myday.View;

import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import windy.plan.schedule.myday.Alarm.AlarmMake;
import windy.plan.schedule.myday.DB.DataManager;
import windy.plan.schedule.myday.Model.Work;
import windy.plan.schedule.myday.R;
import windy.plan.schedule.myday.Util.Util;

public class TaskList extends LinearLayout
{
    /**
     * Chooses the source list in load(): Util.SUMMARY, Util.ROUTINE and Util.TASK each map to
     * their own DataManager list, and any other value falls through to the weekly list.
     */
    int type;
    Context c;

    /**
     * deleteButton, editButton and item belong to the row last long-pressed; they stay null until
     * the first long-press, and every handler checks them before touching them.
     */
    Button deleteButton;
    Button editButton;
    Work item;

    ListView listView;
    TaskAdapter adapter;

    /**
     * Holds the row view last tapped; within this class it is only ever written, never read.
     */
    View contentView;
    FragmentManager frag;

    /**
     * Receives the item when the edit button is pressed; it must be set before then, since the
     * click handler calls it without a check.
     */
    public TaskListDelegate delegate;

    public interface TaskListDelegate
    {
        public void editItem(Work item);
    }

    public TaskList(Context c, int type, FragmentManager frag)
    {
        super(c);

        this.type = type;
        this.c = c;
        this.frag = frag;

        // The layout is inflated with no parent, so its layout params are set explicitly before it
        // is added to this view.
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.task_list, null);

        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        setLayoutParams(params);

        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(view);

        // The search runs from this view and still finds the list, because the inflated layout was
        // already added as a child.
        listView = (ListView) findViewById(R.id.taskList);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Collapses the previously opened row first, so at most one row shows its buttons;
                // showEditList(false) does nothing if they are already at zero width.
                if (deleteButton != null && editButton != null)
                {
                    showEditList(false);
                }

                // The buttons are looked up inside the pressed row's own view, so each long-press
                // rebinds the shared fields to that row.
                deleteButton = (Button) view.findViewById(R.id.delete_item);
                editButton = (Button) view.findViewById(R.id.edit_item);

                // The position indexes adapter.list directly, which assumes load() has created the
                // adapter.
                item = adapter.list.get(position);

                // The listeners are reattached on every long-press, so each click acts on the item
                // picked by the latest press.
                deleteButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        delete();
                    }
                });

                editButton.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Collapses the row before handing the item on, so the row is closed when
                        // the edit screen appears.
                        showEditList(false);
                        delegate.editItem(item);
                    }
                });

                showEditList(true);

                // Returning true marks the long-press as handled, so the list does not also
                // deliver it as a normal item click.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id)
            {
                contentView = v;

                if (deleteButton != null && editButton != null)
                {
                    // A non-zero width means the buttons are open or mid-animation; zero means
                    // they are already collapsed.
                    if (deleteButton.getLayoutParams().width != 0)
                    {
                        showEditList(false);
                    }
                }
            }

        });

        listView.setOnScrollListener(new ListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {

            }

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState)
            {
                // Any scroll that leaves the idle state, by touch or fling, collapses the open
                // row.
                if (deleteButton != null && editButton != null && scrollState != SCROLL_STATE_IDLE)
                {
                    showEditList(false);
                }
            }
        });
    }

    /**
     * With true, animates both buttons' widths from 0 to 60dp over 500ms; with false, animates
     * them back to 0. The delete button's width is the open/closed marker that the other handlers
     * check.
     */
    private void showEditList(boolean option)
    {
        if (option)
        {
            getContext().getSharedPreferences(Util.PREFER, Context.MODE_PRIVATE);

            Animation showDeleteButton = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    ViewGroup.LayoutParams params = deleteButton.getLayoutParams();

                    // For example, at interpolatedTime 0.5 the width is half of 60dp in pixels,
                    // i.e. 30dp.
                    params.width = (int) (Util.dpToPx(60, getContext()) * interpolatedTime);
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    deleteButton.setLayoutParams(params);
                }
            };

            showDeleteButton.setDuration(500);

            Animation showEditButton = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    ViewGroup.LayoutParams params = editButton.getLayoutParams();

                    params.width = (int) (Util.dpToPx(60, getContext()) * interpolatedTime);
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                    editButton.setLayoutParams(params);
                }
            };

            showEditButton.setDuration(500);

            deleteButton.setVisibility(View.VISIBLE);
            deleteButton.startAnimation(showDeleteButton);

            editButton.setVisibility(View.VISIBLE);
            editButton.startAnimation(showEditButton);

        }
        else
        {
            // An already collapsed row has nothing to shrink.
            if (deleteButton.getLayoutParams().width == 0)
                return;

            Animation hideDeleteButton = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    ViewGroup.LayoutParams params = deleteButton.getLayoutParams();
                    // Once the width reaches 0 it is left alone; at interpolatedTime 0.25 the
                    // width is 45dp.
                    if (params.width != 0)
                    {
                        params.width = (int) (Util.dpToPx(60, getContext()) * (1 - interpolatedTime));
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                        deleteButton.setLayoutParams(params);
                    }
                }
            };

            hideDeleteButton.setDuration(500);


            Animation hideEditButton = new Animation()
            {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t)
                {
                    ViewGroup.LayoutParams params = editButton.getLayoutParams();
                    if (params.width != 0)
                    {
                        params.width = (int) (Util.dpToPx(60, getContext()) * (1 - interpolatedTime));
                        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                        editButton.setLayoutParams(params);
                    }
                }
            };

            hideEditButton.setDuration(500);

            deleteButton.startAnimation(hideDeleteButton);
            editButton.startAnimation(hideEditButton);

            deleteButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Puts any open buttons back to zero width and hides them without animation, then builds a new
     * adapter from a fresh DataManager list.
     */
    public void load() {
        if (deleteButton != null && editButton != null) {
            // A zero width matches the collapsed check used by onItemClick and
            // showEditList(false).
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            deleteButton.setLayoutParams(params);
            editButton.setLayoutParams(params);

            deleteButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
        }
        if (type == Util.SUMMARY) {
            adapter = new TaskAdapter(getContext(), R.layout.task_item, DataManager.getToDayWorkList());
        } else if(type == Util.ROUTINE){
            adapter = new TaskAdapter(getContext(), R.layout.task_item, DataManager.getRoutineList());
        } else if(type == Util.TASK){
            adapter = new TaskAdapter(getContext(), R.layout.task_item, DataManager.getTaskList());
        } else {
            adapter = new TaskAdapter(getContext(), R.layout.task_item, DataManager.getWeeklyList());
        }
        listView.setAdapter(adapter);
    }

    /**
     * Acts on the item from the last long-press. Only if DataManager.Remove reports success are
     * the buttons collapsed, the alarm cancelled and the row removed; on failure nothing changes.
     */
    public void delete()
    {
        if (DataManager.Remove(item))
        {
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);

            deleteButton.setLayoutParams(params);
            editButton.setLayoutParams(params);
            deleteButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);

            AlarmMake.removeAlarm(item, getContext());

            // The item is removed from the adapter's own list and the list is then refreshed, so
            // no reload from DataManager is needed.
            adapter.list.remove(item);
            adapter.notifyDataSetChanged();
        }
    }
}
