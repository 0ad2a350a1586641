/*
 * Hosts a WebView showing one fixed page, plus a button that asks the WX open SDK to launch a
 * released mini program. A long press on an image in the page decodes the hit-test extra string
 * with Base64Convert into a bitmap and shows it. It then makes a copy whose fully transparent
 * pixels are white, shows that copy as well and saves it as a PNG through saveImage. scanFile and
 * getBitmapByte are standalone helpers for media scanning and PNG encoding.
 */
package com.valvavan.mobile.zyy.views.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valvavan.mobile.zyy.R;
import com.valvavan.mobile.zyy.utils.Base64Convert;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TestActivity extends Activity {
    private WebView webView;
    private ImageView imageView;
    private ImageView imageSecond;

    String saveImageUrl = "";

    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        webView = (WebView) findViewById(R.id.webview);
        imageView = (ImageView) findViewById(R.id.image_view);
        imageSecond = (ImageView) findViewById(R.id.image_second);
        button = (Button) findViewById(R.id.button);
        webView.loadUrl("http://app.example/newrct/QRCode/qRCodeViewWX?id=364575");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置缓冲的模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(true);
        // 设置支持双指缩放
        webSettings.setBuiltInZoomControls(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The result describes what lies under the last touch; only IMAGE_TYPE is handled,
                // so links and text do nothing here.
                WebView.HitTestResult result = webView.getHitTestResult();
                int type = result.getType();
                switch (type) {
                    //点击图片
                    case WebView.HitTestResult.IMAGE_TYPE:
                        Toast.makeText(TestActivity.this, "onLongClick",
                                Toast.LENGTH_LONG).show();
                        // For an image hit, the extra is the image's source string, which is then
                        // passed to the Base64 decoder.
                        saveImageUrl = result.getExtra();
                        Log.i("saveImageUrl", "" + saveImageUrl);
                        Bitmap bitmap = Base64Convert.stringtoBitmap(saveImageUrl);
                        imageView.setImageBitmap(bitmap);
                        // Only pixels equal to Color.TRANSPARENT become white, so the saved copy
                        // gets an opaque background where the original had none.
                        Bitmap bitmapSecond = replaceBitmapColor(bitmap, Color.TRANSPARENT, Color.WHITE);
                        imageSecond.setImageBitmap(bitmapSecond);
                        saveImage(TestActivity.this, bitmapSecond);
                        break;
                }
                // Returning false leaves the event unconsumed, so the WebView's own long-press
                // handling still runs.
                return false;
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IWXAPI api = WXAPIFactory.createWXAPI(TestActivity.this, "YOUR_WX_APP_ID");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                req.path = "";//拉起小程序页面的可带参路径，不填默认拉起小程序首页
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources; the field is then nulled so the destroyed view is not
        // referenced again.
        webView.destroy();
        webView = null;
    }

    /**
     * 保存方法
     */
    public static void saveImage(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "QRCode");
        // mkdir creates only this last directory level; if creation fails, the
        // FileNotFoundException branch below reports it.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Naming by the current millisecond count gives each save its own file, unless two saves
        // happen within the same millisecond.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // The media scanner broadcast makes the new file show up in gallery apps without
            // waiting for a full rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (IOException e) {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Sends the same scan broadcast as saveImage, for any file path the caller gives.
     */
    public void scanFile(Context context, String filePath) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        scanIntent.setData(uri);
        context.sendBroadcast(scanIntent);
    }


    /**
     * PNG is lossless, so the quality of 100 has no effect; closing a ByteArrayOutputStream keeps
     * its contents, so toByteArray still returns the encoded bytes.
     */
    public byte[] getBitmapByte(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    //先把bitmap转为可编辑的（ARGB_8888,true），再获取该图片的所有像素点，然后通过像素点找到要替换的颜色，最后renturn
    public static Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
        // The mutable copy is needed because setPixel throws on an immutable bitmap; it also
        // leaves oldBitmap unchanged.
        Bitmap newBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);

        int w = newBitmap.getWidth(); //得到图片的宽
        int h = newBitmap.getHeight(); //得到图片的高

        int[] pixels = new int[w * h]; //通过位图的大小创建像素点数组

        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int color = newBitmap.getPixel(i, j);
                // The match is exact: with oldColor Color.TRANSPARENT (0x00000000), a pixel of
                // 0x00000000 becomes newColor, but a faint 0x10000000 pixel keeps its value.
                if (color == oldColor) {
                    newBitmap.setPixel(i, j, newColor);
                }
            }
        }
        return newBitmap;
    }
}
