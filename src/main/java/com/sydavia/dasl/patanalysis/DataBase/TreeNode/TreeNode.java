/*
 * Base class for the client, location and device nodes. It holds the fields that place a node in
 * the tree: its own ID, its parent's ID, its position, its type, its short and long names, and its
 * state. Subclasses call this constructor and then overwrite `m_nodeType` with their own type.
 */
package com.sydavia.dasl.patanalysis.DataBase.TreeNode;

import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields.NodeState;
import com.sydavia.dasl.patanalysis.DataBase.DataBaseFields.NodeType;

public class TreeNode {
    protected int m_id; // -1 ==> ID not set
    public int getId() {
        return m_id;
    }
    public void setId( int id) {
        m_id = id;
    }


    /**
     * Like `m_id`, this starts at -1 until it is assigned.
     */
    protected int m_parentId;
    public int getParentId() {
        return m_parentId;
    }
    public void setParentId(int parentId) {
        m_parentId = parentId;
    }


    /**
     * This is the node's position value, and it starts at 0.
     */
    protected int Index;
    public int getIndex() {return Index;}
    public void setIndex(int index) {Index = index;}


    protected NodeType m_nodeType;
    public NodeType getNodeType() {
        return m_nodeType;
    }
    public void setNodeType(NodeType nodeType) {
        m_nodeType = nodeType;
    }


    protected String m_shortName;
    public String getShortName() {
        return m_shortName;
    }
    public void setShortName(String shortName) {m_shortName = shortName;}


    protected String m_name;
    public String getName() {
        return m_name;
    }
    public void setName(String name) {
        m_name = name;
    }


    protected NodeState m_state;
    public NodeState getState() {
        return m_state;
    }
    public void setState(NodeState state) {
        m_state = state;
    }

    /**
     * Every field gets a non-null default here. The type defaults to `Unknown` and the state to
     * `Ok`, so a bare `TreeNode` is usable before any setter runs.
     */
    public TreeNode() {
        m_id = -1;
        m_parentId = -1;
        Index = 0;
        m_nodeType = NodeType.Unknown;
        m_shortName = "";
        m_name = "";
        m_state = NodeState.Ok;
    }
}
