/*
 * Holds the favorites list returned by the service, as an untyped List, on top of BaseInfo's
 * fields.
 */
package com.mirono.magictv.corelib.model.favorite;

import com.mirono.magictv.corelib.model.base.BaseInfo;

import java.util.List;

/**
 * 收藏实体类
 */
public class FavoriteProgramInfo extends BaseInfo
{
    private List contentList;

    public List getContentList()
    {
        return contentList;
    }

    public void setContentList(List contentList)
    {
        this.contentList = contentList;
    }
}
