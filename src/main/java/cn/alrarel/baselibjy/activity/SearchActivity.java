/*
 * Shows a searchable pick list whose data source is chosen by the searchType intent extra.
 * onCreate reads the extras, sets up a single-page XRecyclerView and triggers a refresh. getData
 * hands off to getProduct, which posts one of six named requests. handleSuccess receives the list
 * under the same request name, may prepend a "全部" (all) entry, and passes it to addData. Each edit
 * of the search box runs search, which filters searchBeans into resultSearchBeans by name or
 * address, depending on searchType, and installs a new adapter that also carries the typed text.
 */
package cn.alrarel.baselibjy.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrarel.baselibjy.adapter.SearchAdapter;
import cn.alrarel.baselibjy.bean.RetData;
import cn.alrarel.baselibjy.bean.SearchBean;
import cn.alrarel.baselibjy.util.HandleSuccess;
import cn.alrarel.baselibjy.util.HttpRequest;
import cn.alrarel.baselibjy.util.MyStringUtil;
import cn.alrarel.baselibjy.util.UIHelper;

import com.alibaba.fastjson.TypeReference;
import com.alrarel.edu.driverlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseXRecyclerViewActivity implements HandleSuccess {
    EditText searchEt;
    ImageView etClearIv;
    /**
     * List handed to the first adapter and used as the source that search filters; it is read on
     * every keystroke.
     */
    List<SearchBean> searchBeans = new ArrayList<>();
    /**
     * Reused for every search: it is cleared first, so it holds only the matches for the latest
     * text.
     */
    List<SearchBean> resultSearchBeans = new ArrayList<>();
    /**
     * Chooses both the request sent in getProduct and the fields matched in search; stays -1 when
     * the extra is absent, and then neither switch has a case for it.
     */
    int searchType = -1;
    boolean addAll = false; //是否显示全部
    private String shipperId;//货主Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jy_activity_search);

        // Registers this activity, which implements HandleSuccess, with the base class.
        setHandleSuccess(this);
        searchType = getIntent().getIntExtra("searchType", -1);
        addAll = getIntent().getBooleanExtra("addAll", false);
        shipperId=getIntent().getStringExtra("shipperId");
        initView();
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setLoadingListener(this);
        // Each list arrives in one response, so only pull-to-refresh is offered and no paging.
        xRecyclerView.setLoadingMoreEnabled(false);
        setRecyclerAdapter(new SearchAdapter(this, searchBeans, searchType));

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String editInfo = s.toString();
                if (MyStringUtil.isNotEmpty(editInfo))
                    UIHelper.showViews(etClearIv);
                else
                    UIHelper.hideViews(etClearIv);
                // Runs on every change, including the change to empty text, so the list is
                // refiltered as the user types or deletes.
                search(editInfo);
            }
        });
        etClearIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon and reruns
                // search with "", restoring every entry that has a non-empty matched field.
                searchEt.setText("");
            }
        });

        xRecyclerView.setVisibility(View.VISIBLE);
        // Starts the first load through the loading listener registered above, rather than calling
        // getData directly.
        xRecyclerView.refresh();


    }


    private void initView() {
        xRecyclerView = findViewById(R.id.xlistView);
        searchEt = findViewById(R.id.search_et);
        etClearIv = findViewById(R.id.et_clear_iv);
    }

    @Override
    public void getData(int pageNumber) {
        getProduct(pageNumber);
    }

    public void getProduct(int pageNumber) {
        HttpRequest httpRequest = new HttpRequest(this, new TypeReference<RetData<List<SearchBean>>>() {
        }, false);
        // Only the address requests (types 3 and 4) send this map; the other requests carry no
        // shipperId.
        Map<String, String> params=new HashMap<String, String>();
        params.put("shipperId",shipperId);
        // A searchType outside 1 to 6 sends no request, so handleSuccess is never reached and the
        // list stays as it is.
        switch (searchType) {
            case 1:
                httpRequest.postAsyn("getAllOfflineShipper");
                break;
            case 2:
                httpRequest.postAsyn("getAllShipperTeamCarrier");
                break;
            case 3:
                httpRequest.postAsyn("getAllShippingAddress",params);
                break;
            case 4:
                httpRequest.postAsyn("getAllReceiving",params);
                break;
            case 5:
                httpRequest.postAsyn("getShipperList");
                break;
            case 6:
                httpRequest.postAsyn("getSubCarrierList");
                break;
        }
    }

    /**
     *
     * 功能描述:搜索的逻辑
     */
    void search(String editInfo) {
        resultSearchBeans.clear();
        // Matching is a case-sensitive String.contains, and contains("") is true, so empty input
        // keeps every entry whose checked field is non-empty.
        switch (searchType) {
            case 1:
            case 2:
            case 5:
            case 6:
                for (int i = 0; i < searchBeans.size(); i++) {

                    // For example, a name of "东方物流" matches the input "物流" but not "快递"; entries
                    // with an empty name never match.
                    if (MyStringUtil.isNotEmpty(searchBeans.get(i).getAgencyName()) && searchBeans.get(i).getAgencyName().contains(editInfo)) {
                        resultSearchBeans.add(searchBeans.get(i));
                    }
                }
                break;


            case 3:
                for (int i = 0; i < searchBeans.size(); i++) {
                    // Area and address are joined without a separator, so input that spans both
                    // parts, such as the end of the area plus the start of the street, still
                    // matches.
                    String address = searchBeans.get(i).getArea() + searchBeans.get(i).getAddress();
                    if ((MyStringUtil.isNotEmpty(searchBeans.get(i).getAddressAlias()) && searchBeans.get(i).getAddressAlias().contains(editInfo))
                            || (MyStringUtil.isNotEmpty(address) && address.contains(editInfo))) {
                        resultSearchBeans.add(searchBeans.get(i));
                    }
                }
                break;


            case 4:
                for (int i = 0; i < searchBeans.size(); i++) {
                    String address = searchBeans.get(i).getArea() + searchBeans.get(i).getAddress();
                    // Receiving entries match on agency name instead of the address alias used in
                    // case 3.
                    if ((MyStringUtil.isNotEmpty(searchBeans.get(i).getAgencyName()) && searchBeans.get(i).getAgencyName().contains(editInfo))
                            || (MyStringUtil.isNotEmpty(address) && address.contains(editInfo))) {
                        resultSearchBeans.add(searchBeans.get(i));
                    }
                }
                break;
        }

        // Builds a new adapter on every keystroke and passes editInfo along with the filtered
        // list.
        setRecyclerAdapter(new SearchAdapter(this, resultSearchBeans, searchType, editInfo));
    }


    @Override
    public void handleSuccess(String whichRequest, Object data) {
        // Runs before the switch so it also happens when a branch returns early on an empty later
        // page.
        requestComplete();
        switch (whichRequest) {
            case "getAllShipperTeamCarrier":
                List<SearchBean> searchBeansALL = (List<SearchBean>) data;
                // Later pages that come back empty only show a "no more data" toast and skip
                // addData, leaving the list unchanged.
                if (getPageNumber() != 1) {
                    if (searchBeansALL.size() < 1) {
                        Toast.makeText(getApplicationContext(), "暂无更多数据！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    // The synthetic entry with id 0 and agencyId 0 is added only on page 1, so it
                    // appears once, at index 0, above the server rows.
                    if (addAll) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setId(0);
                        searchBean.setAgencyId(0);
                        searchBean.setAgencyName("全部");
                        searchBeansALL.add(0, searchBean);
                    }
                }
                addData(searchBeansALL);
                xRecyclerView.setLoadingMoreEnabled(false);
                break;

            // Unlike the team-carrier, shipper and sub-carrier lists, this list never gets the
            // "全部" entry, even when addAll is set.
            case "getAllOfflineShipper":
                List<SearchBean> searchBeanOfflineShippers = (List<SearchBean>) data;
                if (getPageNumber() != 1) {
                    if (searchBeanOfflineShippers.size() < 1) {
                        Toast.makeText(getApplicationContext(), "暂无更多数据！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addData(searchBeanOfflineShippers);
                xRecyclerView.setLoadingMoreEnabled(false);
                break;
            case "getAllShippingAddress":
            // Shipping and receiving addresses share one handler, and neither gets the "全部" entry.
            case "getAllReceiving":
                List<SearchBean> searchBeanAddresses = (List<SearchBean>) data;
                if (getPageNumber() != 1) {
                    if (searchBeanAddresses.size() < 1) {
                        Toast.makeText(getApplicationContext(), "暂无更多数据！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                addData(searchBeanAddresses);
                xRecyclerView.setLoadingMoreEnabled(false);
                break;
            case "getShipperList":
                List<SearchBean> searchShippers = (List<SearchBean>) data;
                if (getPageNumber() != 1) {
                    if (searchShippers.size() < 1) {
                        Toast.makeText(getApplicationContext(), "暂无更多数据！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (addAll) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setId(0);
                        searchBean.setAgencyId(0);
                        searchBean.setAgencyName("全部");
                        searchShippers.add(0, searchBean);
                    }
                }
                addData(searchShippers);
                // Loading more is switched off again after every successful load, keeping the list
                // to one page.
                xRecyclerView.setLoadingMoreEnabled(false);
                break;
            case "getSubCarrierList":
                List<SearchBean> searchSubCarrierList = (List<SearchBean>) data;
                if (getPageNumber() != 1) {
                    if (searchSubCarrierList.size() < 1) {
                        Toast.makeText(getApplicationContext(), "暂无更多数据！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (addAll) {
                        SearchBean searchBean = new SearchBean();
                        searchBean.setId(0);
                        searchBean.setAgencyId(0);
                        searchBean.setAgencyName("全部");
                        // Inserting at 0 mutates the response list itself before it is passed to
                        // addData.
                        searchSubCarrierList.add(0, searchBean);
                    }
                }
                addData(searchSubCarrierList);
                xRecyclerView.setLoadingMoreEnabled(false);
                break;


        }
    }

}
