/*
 * Shows a Baidu map in one of two modes chosen by the "fromWhich" intent extra: a trip segment
 * drawn as a polyline with start and end markers, or a single marker at a fault location. In trip
 * mode the track points come from a cache file when one exists. Otherwise a progress dialog opens
 * and its show callback posts a request to the server; the response callback parses and saves the
 * data, then signals mapViewHandler, which dismisses the dialog and calls addLine on the main
 * thread. initMapView must run before either mode, because both use mBaiduMap; the marker fields
 * compared in its click listener are filled later by addLine or by the fault branch.
 */
package com.ralbelia.activity_map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ralbelia.model.DBMapLocusIndex;
import com.ralbelia.model.Locus;
import com.ralbelia.tools.Global;
import com.ralbelia.utils.StringUtils;
import com.ralbelia.utils.SystemUtils;
import com.selledor.ralbelia.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看轨迹地图
 * 
 */
@SuppressLint("HandlerLeak")
public class MapViewActivity extends Activity {

    /**
     * Application object that supplies the user id, server URL, screen sizes and status bar height
     * used below.
     */
    private Global global;
    
    private RelativeLayout mapViewLayout;
    /**
     * 11 selects trip mode and any other value selects fault mode; when the extra is absent it
     * defaults to 11.
     */
    private int fromWhich;
    
    /**
     * Place names shown in the start and end info windows.
     */
    private String startPoint;
    private String endPoint;
    /**
     * Log ids that bound the requested segment; only startLogId goes into the cache file name.
     */
    private String startLogId;
    private String endLogId;
    
    /**
     * Coordinates are kept as strings and parsed with Double.parseDouble only when drawn, so a
     * missing or malformed value shows up as an exception inside addLine.
     */
    private String startXx;
    private String startYy;
    private String endXx;
    private String endYy;
    
    private String errorAddress;
    private String errorXx;
    private String errorYy;
    
    /**
     * Turns the HTTP callback outcomes into message codes 34, 0 and 999 and handles them on the
     * thread that created it in onCreate.
     */
    private Handler mapViewHandler;
    /**
     * Set in onDestroy so that messages arriving after the activity is gone are dropped instead of
     * touching the map or the dialog.
     */
    private boolean mapViewDestroyed = false;
    
    //百度地图的部分
    private MapView mMapView;
    private BaiduMap mBaiduMap;  
    
    private TextView popText = null; // 泡泡view
    
    /**
     * Each descriptor is built once per activity and reused for every marker of its kind.
     */
    private BitmapDescriptor bdError =BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_error); //报障地点   
    /**
     * Kept so the click listener can recognise the tapped marker by reference.
     */
    private Marker mMarkerError; 
    
    private BitmapDescriptor bdStart =BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_start); //轨迹起点
    private Marker mMarkerStart; 
    
    private BitmapDescriptor bdEnd =BitmapDescriptorFactory.fromResource(R.drawable.icon_baidu_end); //轨迹终点   
    private Marker mMarkerEnd; 
    
    //泡泡
    private ArrayList<String> popTextStrArr;
    /**
     * Holds the info window from the latest marker tap; each tap replaces it.
     */
    private InfoWindow mInfoWindow;
    
    //获取数据的
    private DBMapLocusIndex dbMapLocusIndex;
    /**
     * Created only in trip mode when no cache file exists, and that is the only path that sends
     * handler messages, so the handler can dismiss it.
     */
    private ProgressDialog connectPD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        global = (Global) getApplication();
        // If the application object has lost its user id, it is restored through SystemUtils
        // before the id is used below for file reading and requests.
        if (global.getCarUserID() == null) {
            // 异常退出，重启
            System.out.println("global 被销毁了");
            SystemUtils.resumeGlobal(getApplicationContext(), global);
        }

        setContentView(R.layout.activity_detail_map);
        // Container that receives the title bar, return button and map view, all added in code by
        // initMapView.
        mapViewLayout = (RelativeLayout) findViewById(R.id.map_view_relative_layout);
        
        fromWhich = getIntent().getIntExtra("fromWhich",11);
        
        popText = new TextView(this); 
        popText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f); 
        popText.setTextColor(Color.BLACK);
        popText.setBackgroundResource(R.drawable.src_baidu_popup);
        
        
        popTextStrArr = new ArrayList<String>();
        // Must come before the mode branches, since both of them call into mBaiduMap.
        initMapView();
        
        mapViewHandler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                // Ignores late responses, for example when the user leaves before the request
                // finishes.
                if (mapViewDestroyed) {
                    return;
                }
                switch(msg.what){
                // By the time this code arrives, the callback has already parsed the data into
                // dbMapLocusIndex and saved it, so addLine can draw it here on the main thread.
                case 34:
                    //请求数据成功
                    connectPD.dismiss();
                    Toast.makeText(MapViewActivity.this, "请求数据成功", Toast.LENGTH_SHORT).show();
                    //开始添加轨迹
                    addLine(dbMapLocusIndex);
                    break;
                // Only the dialog is closed; the map keeps its default zoom and centre, with no
                // track drawn.
                case 0:
                    //异常
                    connectPD.dismiss();
                    Toast.makeText(MapViewActivity.this, "请求数据异常", Toast.LENGTH_SHORT).show();
                    break;
                // Sent when the server answers with flag "1018"; the activity closes with result
                // code 204 for its caller to act on.
                case 999:
                    //二次开卡
                    System.out.println("二次开卡了");
                    connectPD.dismiss();
                    setResult(204);
                    finish();
                    break;
                }
            }
            
        };
        
        if(fromWhich == 11){
            //从驾驶细节点入
            startPoint = getIntent().getStringExtra("startPoint");//起点汉字
            endPoint =  getIntent().getStringExtra("endPoint");//终点汉字
            
            startLogId = getIntent().getStringExtra("startLogId");//起点id
            endLogId = getIntent().getStringExtra("endLogId");//终点id
            
            startXx  =  getIntent().getStringExtra("startXx"); //起点经度
            startYy  =  getIntent().getStringExtra("startYy"); //起点纬度
            
            endXx  =  getIntent().getStringExtra("endXx"); //终点经度
            endYy  =  getIntent().getStringExtra("endYy"); //终点纬度
            
            // Cleared before filling so the list holds exactly the start and end names, in that
            // order.
            popTextStrArr.clear();
            popTextStrArr.add(startPoint);//起点汉字
            popTextStrArr.add(endPoint);  //终点汉字
           
            //根据Id判读文件中是否已有数据，没有的话去网络上获取，然后保存
            String path = "Locus_" + startLogId + ".bin";
            String Content = StringUtils.readData(this, path, global.getCarUserID());
            // Only this exact returned value is treated as a missing file; any other string is
            // parsed as JSON.
            if ("NoSuchFile".equals(Content)) {
                //无此文件去网络上获取
                connectPD = new ProgressDialog(this); // 指定进度条对话框提示
                connectPD.setMessage("数据加载中...");
                connectPD.setIndeterminate(true);
                // An outside touch does not close the dialog; only the handler dismisses it.
                connectPD.setCanceledOnTouchOutside(false);
                // Starting the request from onShow makes the dialog visible before network work
                // begins.
                connectPD.setOnShowListener(new DialogInterface.OnShowListener(){

                    @Override
                    public void onShow(DialogInterface arg0) {
                        //去服务器取数据
                        connectWithServerForLocus();
                    }
                    
                });
                connectPD.show();
            } else {
                //存在相关文件，从文件中读取即可
                Gson gson = new Gson();
                // The cached branch draws synchronously with no dialog and no handler message.
                dbMapLocusIndex = gson.fromJson(Content, DBMapLocusIndex.class);
                //开始添加轨迹
                addLine(dbMapLocusIndex);
            }
        }else{
            //从维修点跳进来的
            errorAddress  = getIntent().getStringExtra("errorAddress");//报障地点
            
            errorXx  =  getIntent().getStringExtra("errorXx"); //报障地点经度
            errorYy  =  getIntent().getStringExtra("errorYy"); //报障地点纬度
            
            popTextStrArr.clear();
            popTextStrArr.add(errorAddress);
            
            // These parses have no try around them, so in fault mode the errorXx and errorYy
            // extras must hold numeric strings.
            double centerYy = Double.parseDouble(errorYy);
            double centerXx = Double.parseDouble(errorXx);
            // LatLng takes latitude first, so Yy is passed before Xx, as in addLine.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(centerYy,centerXx));
            mBaiduMap.setMapStatus(u);
            
            LatLng llError = new LatLng(centerYy, centerXx);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions ooError = new MarkerOptions().position(llError).icon(bdError).zIndex(9);
            //在地图上添加Marker，并显示
            mMarkerError = (Marker) mBaiduMap.addOverlay(ooError);
        }
        

    }
    
    //出mapView销毁的时候需要调用mMapView. destroy()
    @Override
    protected void onDestroy() {
        // Set before the map view is destroyed so any handler message processed afterwards returns
        // at once.
        mapViewDestroyed = true;
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The Baidu MapView needs the activity's pause and resume forwarded to it.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    
    /**
     * 初始化地图
     */
    private void initMapView(){
        
        // Title bar height is scaled from a 1280-pixel-tall reference, for example 150 px on a
        // 1920-pixel-tall screen.
        RelativeLayout.LayoutParams naviTextParams = new RelativeLayout.LayoutParams(global.getScreenWidth(),
                global.getScreenHeight()*100/1280);
        naviTextParams.leftMargin = 0; 
        naviTextParams.topMargin = 0; 
        
        
        TextView navigatorBg = new TextView(this);
        if(fromWhich==11 ){
            navigatorBg.setText("分段轨迹");//导航栏
        }else{
            navigatorBg.setText("故障地点");//导航栏
        }
        navigatorBg.setGravity(Gravity.CENTER);
        navigatorBg.setTextColor(Color.WHITE);
        navigatorBg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        navigatorBg.setBackgroundColor(Color.rgb(158, 194, 1));
        navigatorBg.setLayoutParams(naviTextParams);
        mapViewLayout.addView(navigatorBg);
        
        
        // The button is 90/1280 of screen height and vertically centred in the title bar; on a
        // 720x1280 screen it is 90 px with top margin (100-90)/2 = 5 and left margin 10. Integer
        // division truncates, so a 1920-tall screen gives 135 px and (150-135)/2 = 7.
        int returnBtnSize = global.getScreenHeight()*90/1280;
        RelativeLayout.LayoutParams returnBtnParam = new RelativeLayout.LayoutParams(returnBtnSize, returnBtnSize);
        returnBtnParam.leftMargin = global.getScreenWidth()*10/720; // 设置返回按钮的左边界
        returnBtnParam.topMargin = (naviTextParams.height - returnBtnSize) / 2;
        Button returnBtn = new Button(this);
        returnBtn.setLayoutParams(returnBtnParam);
        returnBtn.setBackgroundResource(R.drawable.selector_common_return);
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mapViewLayout.addView(returnBtn);
        
        // The map fills the height left below the title bar; with a 1280 px screen and a 50 px
        // status bar that is 1280-50-100 = 1130.
        RelativeLayout.LayoutParams mapParam = new RelativeLayout.LayoutParams(global.getScreenWidth(),
                global.getScreenHeight()-global.getStatusBarHeight()-naviTextParams.height);
        mapParam.leftMargin = 0; 
        mapParam.topMargin = naviTextParams.height;
        
        mMapView = new MapView(this);     
        mMapView.setLayoutParams(mapParam);
        // Only the zoom is set here; each mode sets the map centre afterwards.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(msu);//设置地图缩放比例
        mapViewLayout.addView(mMapView);
        
        
        // The tapped marker is matched by reference against the three stored markers. A marker
        // that matches none of them leaves the label empty and the listener null.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                
                TextView button = new TextView(getApplicationContext());
                button.setTextColor(Color.BLACK);
                button.setBackgroundResource(R.drawable.src_baidu_popup);
                
                LatLng ll = marker.getPosition();
                // The marker position is projected to a screen point and back, and the info window
                // is anchored at the resulting coordinate.
                Point p = mBaiduMap.getProjection().toScreenLocation(ll);
                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
                InfoWindow.OnInfoWindowClickListener listener = null;
                
                // In every branch, tapping the info window only hides it.
                if(marker ==mMarkerError){
                    button.setText(errorAddress);
                    listener = new InfoWindow.OnInfoWindowClickListener(){

                        @Override
                        public void onInfoWindowClick() {
                            mBaiduMap.hideInfoWindow();
                        }
                        
                    };
                }else if(marker ==mMarkerStart){
                    button.setText(startPoint);
                    listener = new InfoWindow.OnInfoWindowClickListener(){

                        @Override
                        public void onInfoWindowClick() {
                            mBaiduMap.hideInfoWindow();
                        }
                        
                    };
                }else if(marker ==mMarkerEnd){
                    button.setText(endPoint);
                    listener = new InfoWindow.OnInfoWindowClickListener(){

                        @Override
                        public void onInfoWindowClick() {
                            mBaiduMap.hideInfoWindow();
                        }
                        
                    };
                }
                mInfoWindow = new InfoWindow(button, llInfo, listener);
                mBaiduMap.showInfoWindow(mInfoWindow);
                // Returning true reports the tap as handled by this listener.
                return true;
            }
            
        });
    }
    
    //派发一条获取轨迹的包
    private void connectWithServerForLocus(){
        try {
            // The request body is a JSON object with fixed "xx" and "yy" values plus the log-id
            // range, sent as the single form field ralbeliaData.
            JSONObject jsonObject = new JSONObject();
            
            jsonObject.put("type", "LOCUS"); //传送会话类型
            jsonObject.put("id", global.getCarUserID());
            jsonObject.put("xx", "116.404");
            jsonObject.put("yy", "39.915");
            jsonObject.put("startLogId", startLogId);//起始查询ID
            jsonObject.put("endLogId", endLogId);   //结束查询ID       

            RequestParams params = new RequestParams();
            params.put("ralbeliaData", jsonObject.toString());

            System.out.println("生成的json 是 " + params.toString());
            
            AsyncHttpClient client = new AsyncHttpClient();
            // Ten-second timeout; when it expires the failure callback sends code 0.
            client.setTimeout(10 * 1000);// 设置超时连接时间
            // The callbacks never touch views; each outcome becomes a message to mapViewHandler.
            client.post(global.getServerUrl(), params, new JsonHttpResponseHandler() {

                @Override
                public void onFailure(Throwable e, JSONObject errorResponse) {
                    super.onFailure(e, errorResponse);
                    
                    System.out.println("失败了");
                    
                    Message msg = new Message();
                    msg.what = 0;
                    mapViewHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(Throwable e, String errorResponse) {
                    // A plain-text error body is routed to the JSON overload with null, so both
                    // kinds of failure end in code 0.
                    onFailure(e, (JSONObject) null);
                }

                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);

                    System.out.println("成功接收到了 " + response.toString());
                    
                    try {
                        // get returns an Object that is compared with a String, so "flag" must
                        // arrive as the JSON string "1000"; a numeric 1000 fails equals and falls
                        // to the else branch. A missing key throws JSONException, which is
                        // reported as code 0.
                        if (response.get("flag").equals("1000") && response.get("type").equals("LOCUS")) {
                            //获取轨迹数据成功，保存到文件
                            JSONObject dataObject = response.getJSONObject("data"); 
                            Gson gson = new Gson();
                            // Parsed before the message is sent, so dbMapLocusIndex is set when
                            // the handler reads it.
                            dbMapLocusIndex = gson.fromJson(dataObject.toString(), DBMapLocusIndex.class);
                            // Saves the raw data object text under the same name onCreate reads,
                            // so the next visit with this startLogId skips the request.
                            StringUtils.saveData(MapViewActivity.this, "Locus_" +startLogId+".bin", dataObject.toString(), global.getCarUserID());
                            
                            Message msg = new Message();
                            msg.what = 34;
                            mapViewHandler.sendMessage(msg);
                            
                        } else if(response.get("flag").equals("1018")){
                            //二次开卡了，强制退出
                            
                            Message msg = new Message();
                            msg.what = 999;
                            mapViewHandler.sendMessage(msg);
                            
                        }else {
                            Message msg = new Message();
                            msg.what = 0;
                            mapViewHandler.sendMessage(msg);
                        }
                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                        
                        Message msg = new Message();
                        msg.what = 0;
                        mapViewHandler.sendMessage(msg);
                    }
                }
                
            });
            
        } catch (JSONException e) {
            e.printStackTrace();
            
            // A failure while building the request is reported the same way as a network failure.
            Message msg = new Message();
            msg.what = 0;
            mapViewHandler.sendMessage(msg);
        }
    }

    /**
     * 添加轨迹
     */
    private void addLine(DBMapLocusIndex dbMapLocusIndex){
        // Records whether inserting the endpoints or placing the markers failed, so the map can be
        // re-centred on a usable point at the end.
        boolean isThereException = false; 
        
        //先把起点和终点插入到集合中
        try {
            Locus startLocus = new Locus();
            startLocus.setXx(startXx);
            startLocus.setYy(startYy);
            
            Locus endLocus = new Locus();
            endLocus.setXx(endXx);
            endLocus.setYy(endYy);
            
            // Putting the intent's start and end coordinates at the head and tail makes the
            // polyline begin and end at the markers. The list of the passed object is changed in
            // place.
            dbMapLocusIndex.getLocusList().add(0, startLocus);//插入第一个位置
            dbMapLocusIndex.getLocusList().add(endLocus);
            
            // Centres the map on the start point; a parse failure here only sets the flag.
            double centerYy = Double.parseDouble(startYy);
            double centerXx = Double.parseDouble(startXx);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(centerYy,centerXx));
            mBaiduMap.setMapStatus(u);
        } catch (Exception e) {
            isThereException = true; 
        }
        
        //先画线
        int size = dbMapLocusIndex.getLocusList().size();
        // One two-point polyline is drawn per adjacent pair, and num always equals i, so the loop
        // stops at size-1 pairs. For example, three server points plus the two endpoints give size
        // 5 and segments for i = 0 to 3. A pair that fails to parse is skipped alone, leaving a
        // gap.
        for(int i = 0,num = 0;i<size && num<size-1;i++,num++){
            try {
                Locus detail = dbMapLocusIndex.getLocusList().get(i);
                Locus detail2 = dbMapLocusIndex.getLocusList().get(i+1);
                
                LatLng pt1 = new LatLng(Double.parseDouble(detail.getYy()), Double.parseDouble(detail.getXx()));
                LatLng pt2 = new LatLng(Double.parseDouble(detail2.getYy()), Double.parseDouble(detail2.getXx()));
                List<LatLng> points = new ArrayList<LatLng>();
                points.add(pt1);
                points.add(pt2);
                
                // 0xFF9EC201 is opaque rgb(158, 194, 1), the same colour as the title bar.
                OverlayOptions ooPolyline = new PolylineOptions().width(7).color(0xFF9EC201).points(points);
                mBaiduMap.addOverlay(ooPolyline);
            } catch (Exception e) {
                System.out.println("以以");
            }
        }
        
        //再添加起点和终点标记
        try {
            // The markers are added after the lines and with zIndex 9, so they draw above the
            // track.
            LatLng llStart = new LatLng(Double.parseDouble(startYy), Double.parseDouble(startXx));
            OverlayOptions ooStart = new MarkerOptions().position(llStart).icon(bdStart).zIndex(9);
            mMarkerStart = (Marker) mBaiduMap.addOverlay(ooStart);
            
            LatLng llEnd= new LatLng(Double.parseDouble(endYy), Double.parseDouble(endXx));
            OverlayOptions ooEnd = new MarkerOptions().position(llEnd).icon(bdEnd).zIndex(9);
            mMarkerEnd = (Marker) mBaiduMap.addOverlay(ooEnd);
        } catch (Exception e) {
            isThereException = true; 
        }
        
        //以防上面出现异常，这里mapView一定会定在那些轨迹点上
        if(isThereException){
            for(Locus detail:dbMapLocusIndex.getLocusList()){
                try {
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(detail.getYy()),Double.parseDouble(detail.getXx())));
                    mBaiduMap.setMapStatus(u);
                    break;
                } catch (Exception e) {
                }
            }
        }
        
    }
}
