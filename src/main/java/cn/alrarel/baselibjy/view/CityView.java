/*
 * Text view that lets the user pick a province, city and area from a three-column picker built
 * from province.json in assets. setBaseActivity has to be called before the first click: it stores
 * the activity, loads and flattens the JSON into three parallel lists, and installs the click
 * listener. The first click builds the picker once, and a selection writes the three chosen names
 * into the text.
 */
package cn.alrarel.baselibjy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrarel.baselibjy.activity.ConditionBaseActivity;
import cn.alrarel.baselibjy.bean.City;
import cn.alrarel.baselibjy.bean.PopupWindowItem;
import cn.alrarel.baselibjy.util.GetJsonDataUtil;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.alrarel.edu.driverlib.R;

import java.util.ArrayList;

import org.json.JSONArray;

public class CityView extends LinearLayout implements View.OnClickListener {

    OptionsPickerView pvOptions;
    /**
     * options1Items[i], options2Items[i] and options3Items[i] describe the same province, and
     * options3Items[i][c] holds the areas of city c. The lists must line up at each level, or the
     * picker's indexes go out of range.
     */
    ArrayList<City> options1Items = new ArrayList<>();
    ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    private TextView tv;
    private ConditionBaseActivity conditionBaseActivity;
    PopupWindowItem item;
    private String key;

    public CityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.jy_tv_city, this);
        tv = findViewById(R.id.tv);
    }

    /**
     * options1Items is replaced by the parsed list, while the city and area lists are appended to.
     */
    void initJsonData() {//解析数据
        String JsonData = new GetJsonDataUtil().getJson(conditionBaseActivity, "province.json");//获取assets目录下的json文件数据

        ArrayList<City> jsonBean = parseData(JsonData);//转成实体

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> cityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三级）

            // For a province with city A (areas x, y) and city B (no areas), cityList becomes [A,
            // B] and province_AreaList becomes [[x, y], [""]].
            if(jsonBean.get(i).getCity()!=null) {
                for (int c = 0; c < jsonBean.get(i).getCity().size(); c++) {//遍历该省份的所有城市
                    String cityName = jsonBean.get(i).getCity().get(c).getName();
                    cityList.add(cityName);//添加城市
                    ArrayList<String> city_AreaList = new ArrayList<>();//该城市的所有地区列表
                    //如果无地区数据，添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                        if (jsonBean.get(i).getCity().get(c).getArea() == null || jsonBean.get(i).getCity().get(c).getArea().size() == 0) {
                            city_AreaList.add("");
                        } else {
                            city_AreaList.addAll(jsonBean.get(i).getCity().get(c).getArea());
                        }
                    province_AreaList.add(city_AreaList);//添加该省所有地区数据
                }
            } else {
                cityList.add("");
                ArrayList<String> city_AreaList = new ArrayList<>();
                city_AreaList.add("");
                province_AreaList.add(city_AreaList);
            }
            /**
             * 添加城市数据
             */
            options2Items.add(cityList);
            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }


    }

    /**
     * Each array element is turned back into a string and parsed by fastjson into a City. Any
     * exception is printed and stops the loop, so the cities parsed so far are returned, possibly
     * an empty list.
     */
    public ArrayList<City> parseData(String result) {
        ArrayList<City> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            for (int i = 0; i < data.length(); i++) {
                City entity = JSON.parseObject(data.optJSONObject(i).toString(), City.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }




    public void setText(String text){
        tv.setText(text);
    }

    /**
     * The lists are filled here, and onClick passes conditionBaseActivity to the picker builder.
     */
    public void setBaseActivity(ConditionBaseActivity conditionBaseActivity, String key){
        this.key = key;
        this.conditionBaseActivity = conditionBaseActivity;
        initJsonData();

        tv.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The picker is created once and reused, so it keeps the lists given to setPicker at the
        // first click.
        if (pvOptions == null) {
            pvOptions = new OptionsPickerBuilder(conditionBaseActivity, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The names are joined with no separator: province P, city C and area A give
                    // "PCA", and a placeholder city or area adds an empty string.
                    String popStr = options1Items.get(options1).getPickerViewText() +
                            options2Items.get(options1).get(options2) +
                            options3Items.get(options1).get(options2).get(options3);
                    tv.setText(popStr);
                }
            }).setTitleText("").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
            pvOptions.setPicker(options1Items, options2Items, options3Items);
        }
        // Returns early so a second click while the picker is open does not show it again.
        if (pvOptions.isShowing()) {
            return;
        }
        pvOptions.show();
    }
}
