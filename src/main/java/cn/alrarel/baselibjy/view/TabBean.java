/*
 * Holds the state of one TabLayout tab: its name, an optional image resource, an id, whether it is
 * checked, and a flag that shows a state icon and hides the tab's underline.
 */
package cn.alrarel.baselibjy.view;

public class TabBean {

    String tabName;
    Integer tabImg;
    /**
     * TabLayout replaces a null id with the tab's list position; checked state is matched by this
     * id.
     */
    Integer id;

    boolean isCheck;

    boolean isShaiXuan;


    /**
     * Assigns every field through its setter.
     */
    public TabBean(String tabName, Integer tabImg, Integer id, boolean isCheck, boolean isShaiXuan) {
        this.setId(id);
        this.setTabImg(tabImg);
        this.setTabName(tabName);
        this.setCheck(isCheck);
        this.setShaiXuan(isShaiXuan);
    }

    /**
     * Leaves id null so that TabLayout numbers the tab by position.
     */
    public TabBean() {

    }

    public boolean isShaiXuan() {
        return isShaiXuan;
    }

    public void setShaiXuan(boolean shaiXuan) {
        isShaiXuan = shaiXuan;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public Integer getTabImg() {
        return tabImg;
    }

    public void setTabImg(Integer tabImg) {
        this.tabImg = tabImg;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
