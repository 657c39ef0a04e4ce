package com.videogo.xlbsticker.onlinestore.material;

import com.videogo.base.resource.BaseResource;

import java.util.ArrayList;
import java.util.List;

/** 素材组 */
public class MaterialGroup extends BaseResource {

    /** groupID */
    private String groupId;

    /** groupName */
    private String groupName;

    /** 唯一的名称 */
    private String uniqueGroupName;

    /** group order */
    private int groupOrder;

    /** iconUriPath */
    private String groupIconUri;

    /** FilePath */
    private String groupIconPath;

    /** groupType */
    private ResourceSource groupType;

    /** 素材个数 */
    private int contentCount;

    /** contents */
    private List<MaterialContent> contents;

    /**
     * @return the groupOrder
     */
    public int getGroupOrder() {
        return groupOrder;
    }

    /**
     * @param groupOrder
     *            the groupOrder to set
     */
    public void setGroupOrder(int groupOrder) {
        this.groupOrder = groupOrder;
    }

    /**
     * @param id
     *            the groupID to set
     */
    public void setGroupId(String id) {
        this.groupId = id;
    }

    /**
     * @param name
     *            the groupName to set
     */
    public void setGroupName(String name) {
        this.groupName = name;
    }

    /**
     * @param uri
     *            the groupIcon to set
     */
    public void setGroupIconUri(String uri) {
        this.groupIconUri = uri;
    }

    /**
     * 获得唯一的name
     * @return name
     */
    public String getUniqueGroupName() {
        return uniqueGroupName;
    }

    /**
     * 设置唯一的名称
     * @param uniqueGroupName
     */
    public void setUniqueGroupName(String uniqueGroupName) {
        this.uniqueGroupName = uniqueGroupName;
    }

    /**
     * @param type
     *            the groupType to set
     */
    public void setListener(ResourceSource type) {
        // Despite its name, this stores the resource source in groupType.
        this.groupType = type;
    }

    /**
     * @return contents
     */
    public List<MaterialContent> getContents() {
        // Null until the first addContent call, so a group with no attached content returns null,
        // not an empty list.
        return this.contents;
    }

    /**
     * add content
     */
    public void addContent(MaterialContent content) {
        // The list is created on first add.
        if (this.contents == null) {
            this.contents = new ArrayList<MaterialContent>();
        }
        this.contents.add(content);
    }

    @Override
    public String toString() {
        // Only scalar fields are printed. The contents list is left out.
        return "VSMaterialGroupRes [groupID=" + this.groupId + ", groupName=" + this.groupName + ", uniqueGroupName=" + this.uniqueGroupName
                + ", groupOrder=" + this.groupOrder + ", groupIconUriPath=" + this.groupIconUri + ", groupIconFilePath=" + this.groupIconPath + ", groupType="
                + this.groupType + ", contentCount=" + this.contentCount + "]";
    }
}
