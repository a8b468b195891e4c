package us.cyrenex.cloudtix.rtc.view;

import java.util.LinkedList;
import java.util.List;

/**
 * This class is the tree node representation of the data model for the Parcelables
 * that our Intents require.  Each node holds a ParcelableTreeNodeData and its children.
 */
public class ParcelableTreeNode {
	public ParcelableTreeNode parent;
	private List<ParcelableTreeNode> children;
	private ParcelableTreeNodeData data;
	
	public ParcelableTreeNode(String title)
	{
		data = new ParcelableTreeNodeData(title);
		children = new LinkedList<ParcelableTreeNode>();
	}
	
	public void addChild(ParcelableTreeNode child)
	{
		// The back link set here is what navigateParent and hasParent follow. Assigning parent
		// directly does not add the node to any children list.
		child.parent = this;
		children.add(child);
	}
	
	public int getChildCount()
	{
		return children.size();
	}
	
	public ParcelableTreeNode getChild(int i)
	{
		// Throws IndexOutOfBoundsException for i outside 0..getChildCount()-1.
		return children.get(i);
	}
	
	public String getTitle()
	{
		return data.listTitle;
	}
	
	public ParcelableTreeNodeData getData()
	{
		return data;
	}
}
