/*
 * Bundles an int type with either one PopupWindowItem or a list of them, plus three String
 * settings that start as "=", "and" and "keyPara" and change only through their setters.
 */
package cn.alrarel.baselibjy.bean;

import java.util.List;

public class Select{
    private PopupWindowItem item;
    private int type;
    private String opera="=";
    private String andOr="and";
    private String keyPara="keyPara";
    private List<PopupWindowItem> itemList;


    /**
     * type is set only by a constructor and has no setter; this form leaves item and itemList
     * null, while each of the other two sets just one of them.
     */
    public Select(int type){
        this.type = type;
    }
    public Select(int type,PopupWindowItem item){
        this.type = type;
        this.item = item;
    }
    public Select(int type,List<PopupWindowItem> itemList){
        this.type = type;
        this.itemList=itemList;
    }

    public String getKeyPara() {
        return keyPara;
    }

    public void setKeyPara(String keyPara) {
        this.keyPara = keyPara;
    }

    public String getAndOr() {
        return andOr;
    }

    public void setAndOr(String andOr) {
        this.andOr = andOr;
    }

    public String getOpera() {
        return opera;
    }

    public void setOpera(String opera) {
        this.opera = opera;
    }

    public int getType() {
        return type;
    }

    public List<PopupWindowItem> getItemList() {
        return itemList;
    }

    public void setItemList(List<PopupWindowItem> itemList) {
        this.itemList = itemList;
    }

    public PopupWindowItem getItem() {
        return item;
    }

    public void setItem(PopupWindowItem item) {
        this.item = item;
    }
}
