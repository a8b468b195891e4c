package us.cyrenex.cloudtix.rtc.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.util.Hashtable;

/**
 * This class is an adapter for a ListView that shows a tree of ParcelableTreeNode objects,
 * one level at a time.  The items of the list are the children of the current node.
 * <pre>
 * 	  When navigateChild() or navigateParent() changes the current level, the Handler passed to
 * 	  the constructor (if any) receives a message whose obj is the title of the new level.
 * 	  Use one of the following two constants to find out which event occured...
 *    	 MSG_PARENTNAVIGATED: user navigated up to the top level
 *       MSG_CHILDNAVIGATED: user navigated to a level below the top
 * </pre>
 *
 */
public abstract class ListViewTreeAdapter extends BaseAdapter {

	/**
	 * mCurrent is the node whose children are the visible rows. Both fields are set only by
	 * setTree.
	 */
	private ParcelableTreeNode mTop = null;
	private ParcelableTreeNode mCurrent = null;
	private Handler mHandler;
	protected Context mContext = null;

	/**
	 * This message is sent to the client Handler when a user has navigated to a child branch
	 */
	public static final int MSG_CHILDNAVIGATED = 0x00000100;
	
	/**
	 * This message is sent to the client Handler when a user has navigated to the top level
	 */
	public static final int MSG_PARENTNAVIGATED = 0x00000101;
	
	/**
	 * Construct an instance using the input context.
	 * @param ctx context to use
	 */
	public ListViewTreeAdapter(Context ctx)
	{
		// The tree and handler stay null here: getCount is 0 until setTree, and no navigation
		// messages are ever sent.
		mContext = ctx;
	}

	/**
	 * Construct an instance using the input arguments.
	 * @param ctx context to use
	 * @param topOfTree the top most node of the tree
	 * @param h Handler to register when client needed event notifications from this class
	 */
	public ListViewTreeAdapter(Context ctx, ParcelableTreeNode topOfTree, Handler h)
	{
		mContext = ctx;
		// setTree also moves the current level to the root and refreshes the list.
		setTree(topOfTree);
		mHandler = h;
	}
	
	/**
	 * Convenience method that sets internal tree structure and updates the UI (by calling notifyDataSetChanged()).
	 * This method takes the input topOfTree object and uses it as the root.  
	 * If you want to load a new tree, call this method to set that new 
	 * tree on this object and the visual ListView will be updated immediately.
	 * 
	 * @param topOfTree
	 */
	public void setTree(ParcelableTreeNode topOfTree)
	{
		mTop = topOfTree;
		mCurrent = mTop;
		notifyDataSetChanged();
	}

	public int getCount() 
	{
		return (mCurrent == null) ? 0 : mCurrent.getChildCount();
	}

	public Object getItem(int pos) 
	{
		// pos must be within 0..getCount()-1 at the current level.
		return mCurrent.getChild(pos);
	}

	public long getItemId(int pos) 
	{
		// The row position doubles as the ID, so IDs repeat across levels.
		return pos;
	}
	
	/**
	 * Call when user has somehow (item clicked, etc.) navigated to a deeper child level with children.  
	 * UI is automatically updated.
	 *  
	 * @param pos the ListView item position which corresponds to this object's internal data for the child at mCurrent
	 * @return true if navigated to child, false i.e. no child exists 
	 */
	public boolean navigateChild(int pos)
	{
		boolean retval = false;
		
		if( mCurrent == null || mCurrent.getChildCount() == 0 )
		{
			retval = false;
		}
		else
		{
			ParcelableTreeNode selectedChild = mCurrent.getChild(pos);
			// Only a child that has children of its own is entered. For a leaf this returns false
			// and the level stays, leaving it to showDetailActivity.
			if( mCurrent.getChild(pos).getChildCount() > 0 )
			{
				mCurrent = selectedChild;
				// The list is refreshed before the handler hears about the change, so the handler
				// sees the new level.
				notifyDataSetChanged();
				if( mHandler != null )
				{
					Message msg = mHandler.obtainMessage(MSG_CHILDNAVIGATED);
					msg.obj = mCurrent.getTitle();
					// dispatchMessage runs the handler on this thread right away rather than
					// queuing the message. obj carries the new level's title.
					mHandler.dispatchMessage(msg);
				}
				retval = true;
			}
		}
		return retval;
	}

	/**
	 * Call when user has navigated to a parent from the current deeper child level.  UI is automatically updated
	 * 
	 * @return true if navigated up, false i.e. no parent exists
	 */
	public boolean navigateParent()
	{
		boolean retval = false;
		if( mCurrent == null || mCurrent.parent == null )
		{
			retval = false;
		}
		else
		{
			mCurrent = mCurrent.parent;
			notifyDataSetChanged();
			if( mHandler != null)
			{
				// The message type depends on where navigation lands: the top level sends
				// MSG_PARENTNAVIGATED, and any deeper level sends MSG_CHILDNAVIGATED even when
				// moving up.
				if( mCurrent.parent == null ) //at top level
				{
					Message msg = mHandler.obtainMessage(MSG_PARENTNAVIGATED);
					msg.obj = mCurrent.getTitle();
					mHandler.dispatchMessage(msg);
				}
				else
				{
					Message msg = mHandler.obtainMessage(MSG_CHILDNAVIGATED);
					msg.obj = mCurrent.getTitle();
					mHandler.dispatchMessage(msg);
				}
			}
			retval = true;
		}
		return retval;
	}

	/**
	 * Based on the input position in the List, returns the detail activity Class of that child,
	 * or null if it has no class name or the class can't be loaded.
	 * 
	 * @param pos
	 * @return
	 */
	public Class<?> getDetailActivityClass(int pos)
	{
		Class c = null;
		ParcelableTreeNode selectedChild = mCurrent.getChild(pos);
		String className = selectedChild.getData().activityClassName;
		// A null or blank name returns null without any lookup.
		if( className != null && !className.trim().equals(""))
		{
			try
			{
				// Needs a fully qualified class name. An unknown name leaves c null.
				c = Class.forName(className);
			}
			catch( ClassNotFoundException cnfe ) 
			{
				// ignore
			}
		}
		return c;
	}

	/**
	 * Call at run time to invoke the detail view assigned to the List item specified by the pos argument.
	 * Using the data retrieved from the input pos (selected child)'s meta data, shows the detail view (activityclass).  
	 * The data will be available in the bundle object passed down to the intent object used to launch the detail activity.
	 * For example, here's what some detail activity would access, (assuming your activity is named
	 * DetailActivity)...
	 * <pre>
	 * Intent intent = this.getIntent();
	 * String dataitemid = (String)intent.getStringExtra("dataitemid");
	 * String duration = (String)intent.getStringExtra("duration");
	 * String data = (String)intent.getStringExtra("activitydata");
	 * </pre>
	 * ... where "dataitemid" and "duration" are the values stored under those keys in the child's data,
	 * and "activitydata" is the child's title.
	 * 
	 * @param pos
	 */
	public void showDetailActivity(int pos)
	{
		// phase 1: just get the data from the selected child as a parcelable
		ParcelableTreeNode selectedChild = mCurrent.getChild(pos);
		// phase 2: resolve the detail activity class for the selected child
		if( selectedChild != null )
		{
			// Nothing is launched when no class resolves.
			Class<?> c = getDetailActivityClass(pos); 
			if( c != null )
			{
				// phase 3: launch an intent to kick off the actual activity
				Hashtable<String,String> data = selectedChild.getData().data;
				String title = selectedChild.getTitle(); 
				String dataitemid = data.get("dataitemid");
				String duration = data.get("duration");
				// Keys missing from the child's data are put as null extras.
				Intent i = new Intent(mContext, c);
				i.putExtra("activitydata", title);
				i.putExtra("dataitemid",dataitemid);
				i.putExtra("duration", duration);
				mContext.startActivity(i);
			}
		}
	}
	
	public String getListTitle()
	{
		String retval = null;
		if( mCurrent == null ) 
		{
			retval = null;
		}
		else
		{
			retval = mCurrent.getTitle();
		}
		return retval;
	}

	/**
	 * Call to determine if we can navigate the internal tree structure up one level.
	 * 
	 * @return
	 */
	public boolean hasParent()
	{
		boolean retval = false;
		// True exactly when navigateParent would move up a level.
		if( mCurrent != null && mCurrent.parent != null )
		{
			retval = true;
		}
		return retval;
	}
}
