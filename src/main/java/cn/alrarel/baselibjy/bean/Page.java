/*
 * Generic holder for one page of list results: the items and the page number they belong to.
 */
package cn.alrarel.baselibjy.bean;

import java.util.List;

/**
 * 分页数据
 */
public class Page<T> {
    private List<T> list;
    private int pageNumber;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
