/*
 * Shows one catalogue item that is fetched from the server by its id. onCreate binds the views and
 * starts getDataTask. That task's background step, parseJSONData, fills the Menu_* fields from the
 * JSON "data" array. Its onPostExecute then builds the price breakdown from those fields plus
 * ActivityMenuList.Gold_Price and ActivityMenuList.Tax, and fills the views. total_price, which is
 * set only in that step, is the amount that addToCart and inputDialog write into the DBHelper
 * cart, so a cart write made before loading finishes stores 0. The options menu can also save the
 * item image to external storage through SaveTask, and tapping the preview zooms it into a
 * full-size TouchImageView.
 */
package com.sybenix.sybenix.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.palette.graphics.Palette;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;
import com.sybenix.sybenix.Config;
import com.sybenix.sybenix.R;
import com.sybenix.sybenix.utilities.DBHelper;
import com.sybenix.sybenix.utilities.TouchImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMenuDetail extends AppCompatActivity {

    /**
     * Text values copied from the server's Menu_detail object by parseJSONData. An empty diamond
     * shape or stone type hides that whole section in onPostExecute.
     */
    String
            Menu_name
            , Menu_diamond_no
            , Menu_serve
            , Menu_image
            , Menu_gold_type
            , Menu_stone_type
            , Menu_diamond_shape
            , Menu_description;

    /**
     * Item id taken from the "menu_id" intent extra, which defaults to 0. It is part of
     * MenuDetailAPI and is the key for the cart rows in DBHelper.
     */
    long Menu_ID;
    CoordinatorLayout coordinatorLayout;
    /**
     * Weights are rounded to two decimals by formatData when parsed. The price parts are set to
     * whole numbers in onPostExecute and stay 0 if the gold type matches no branch there.
     */
    double Menu_gold_weight
            , Menu_gold_price
            , Menu_stone_price
            , Menu_stone_weight
            , Menu_Making_Net_Price
            , Menu_making_price
            , Menu_diamond_weight
            , Menu_diamond_price
            , Menu_gst_price
            ;
    /**
     * total_price is written only by onPostExecute. The diamond rate is multiplied by the diamond
     * weight, while the stone rate is used as the stone price unchanged.
     */
    int Menu_quantity
            , total_price = 0
            , Menu_diamond_single_price = 0
            , Menu_stone_single_price = 0
    ;
    ImageView imgPreview;
    /**
     * The *Text labels and the two headings are kept so they can be hidden together with their
     * values when a diamond or stone section is empty.
     */
    TextView
            txtText
            , txtSubText
            , txtGoldType
            , txtGoldWeight
            , txtDiamondShape
            , txtDiamondNo
            , txtDiamondWeight
            , txtStoneType
            , txtStoneWeight
            , txtDiamondShapeText
            , txtDiamondNoText
            , txtDiamondWeightText
            , txtStoneTypeText
            , txtStoneWeightText
            , txtDiamondPriceText
            , txtStonePriceText
            , txtStoneHeading
            , txtDiamondHeading
            , txtGoldPrice
            , txtStonePrice
            , txtDiamondPrice
            , txtGSTPrice
            , txtMakingPrice
            , queryText
            , sizeText;
    /**
     * Description is shown as HTML, so a WebView is used instead of a TextView.
     */
    WebView txtDescription;
    Button add_to_cart;
    Spinner spinner;

    ProgressBar prgLoading;
    TextView txtAlert;
    String MenuDetailAPI;
    /**
     * Set to 1 by parseJSONData on an IOException and never reset, so onPostExecute shows txtAlert
     * for that load.
     */
    int IOConnect = 0;
    /**
     * Holds the zoom animation that is running, so a new zoom or a close can cancel it first. The
     * animation's listeners set it back to null when it ends or is cancelled.
     */
    private Animator mCurrentAnimator;

    private int mShortAnimationDuration;

    // The formatted text is read back with Double.valueOf, so it always uses a decimal point.
    DecimalFormat formatData = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    /**
     * Static, and replaced on each onCreate. onBackPressed closes it.
     */
    public static DBHelper dbhelper;
    /**
     * Read once from R.string.Rs and put in front of total_price in the price line.
     */
    String currency_symbol;

    /**
     * Binds every view, wires the click handlers, opens the cart database helper and starts the
     * single detail download for the id in the intent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle("");

            currency_symbol = getResources().getString(R.string.Rs);

        imgPreview = (ImageView) findViewById(R.id.imgPreview);
        txtText = (TextView) findViewById(R.id.txtText);
        txtSubText = (TextView) findViewById(R.id.txtSubText);

        txtGoldType = (TextView) findViewById(R.id.metal_type_value);
        txtGoldWeight = (TextView) findViewById(R.id.gold_weight_value);
        txtDiamondShape = (TextView) findViewById(R.id.diamond_shape_value);
        txtDiamondNo = (TextView) findViewById(R.id.diamond_no_value);
        txtDiamondWeight = (TextView) findViewById(R.id.diamond_weight_value);
        txtStoneType = (TextView) findViewById(R.id.stone_type_value);
        txtStoneWeight = (TextView) findViewById(R.id.stone_weight_value);
        txtGoldPrice = (TextView) findViewById(R.id.price_gold_value);
        txtDiamondPrice = (TextView) findViewById(R.id.price_diamond_value);
        txtStonePrice = (TextView) findViewById(R.id.price_stones_value);
         txtGSTPrice = (TextView) findViewById(R.id.price_gst_value);
        txtMakingPrice = (TextView) findViewById(R.id.price_making_value);
        txtDiamondHeading = (TextView) findViewById(R.id.diamond_detail_heading);
        txtStoneHeading = (TextView) findViewById(R.id.stone_detail_heading);
        txtDiamondShapeText = (TextView) findViewById(R.id.diamond_shape_text);
        txtDiamondNoText = (TextView) findViewById(R.id.diamond_no_text);
        txtDiamondWeightText = (TextView) findViewById(R.id.diamond_weight_text);
        txtStoneTypeText = (TextView) findViewById(R.id.stone_type_text);
        txtStoneWeightText = (TextView) findViewById(R.id.stone_weight_text);
        txtDiamondPriceText = (TextView) findViewById(R.id.price_diamond_text);
        txtStonePriceText = (TextView) findViewById(R.id.price_stones_text);
        txtDescription = (WebView) findViewById(R.id.txtDescription);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        prgLoading = (ProgressBar) findViewById(R.id.prgLoading);
        txtAlert = (TextView) findViewById(R.id.txtAlert);

        // Same view as imgPreview. The zoom starts from R.drawable.loading until Picasso replaces
        // it with the server image.
        final View thumb1View = findViewById(R.id.imgPreview);
        thumb1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomImageFromThumb(thumb1View, R.drawable.loading);
            }
        });

        // The platform's short animation time, used for both the zoom-in and the zoom-out.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        spinner =  (Spinner) findViewById(R.id.ring_size_spinner);
        sizeText = (TextView) findViewById(R.id.sizeText);
        queryText = (TextView) findViewById(R.id.queryText);
        queryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ActivityInformation.class));
            }
        });
        // The button and the "buy" menu item both go through addToCart, so they store the same
        // row.
        add_to_cart = (Button) findViewById(R.id.add_to_cart);
        add_to_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart();
            }
        });
        FloatingActionButton myFab = (FloatingActionButton) findViewById(R.id.btnAdd);
        myFab.setOnClickListener(new View.OnClickListener() {
                                     @Override
                                     public void onClick(View view) {
                                         startActivity(new Intent(getApplicationContext(), ActivityCart.class));
                                     }
                                 }
        );

        // Must exist before any click reaches addToCart or inputDialog, which call openDataBase on
        // it without a null check.
        dbhelper = new DBHelper(this);
        Intent in = getIntent();
        // With the extra missing, the id is 0 and the request asks the server for menu_id=0.
        Menu_ID = in.getLongExtra("menu_id", 0);
        // Built once here. parseJSONData reads this field on the background thread.
        MenuDetailAPI = Config.ADMIN_PANEL_URL + "/api/get-menu-detail.php?accesskey=" + Config.AccessKey + "&menu_id=" + Menu_ID;
            // The getDataTask constructor runs here on the UI thread and shows the progress bar
            // before doInBackground starts.
            new getDataTask().execute();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        return true;
    }

    /**
     * Home finishes the activity. Save downloads the same image URL that onPostExecute loads. Cart
     * and checkout open their activities without passing any extras.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.save:
                SaveTask doTask = new SaveTask(this);
                doTask.execute(new String[]{Config.ADMIN_PANEL_URL + "/" + Menu_image});
                return true;


            case R.id.buy:
                addToCart();
                return true;
            case R.id.cart:
                startActivity(new Intent(getApplicationContext(), ActivityCart.class));
                return true;
            case R.id.checkout:
                startActivity(new Intent(getApplicationContext(), ActivityCheckout.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Opens the database and shows the success toast before the write. An existing row for Menu_ID
     * is updated to quantity 1 at total_price, otherwise a new row is added. Example: name "Ring
     * A" with size "12" selected is stored as "Ring A (Size : 12)". If the spinner never got an
     * adapter, getSelectedItem returns null and the text reads "(Size : null)".
     */
    void addToCart() {
        try {
            dbhelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }
            Toast.makeText(getApplicationContext(), "Added Successfully !", Toast.LENGTH_SHORT).show();
            if (dbhelper.isDataExist(Menu_ID)) {
                dbhelper.updateData(Menu_ID, 1, total_price * 1);
            } else {
                dbhelper.addData(Menu_ID, Menu_name + " (Size : "+spinner.getSelectedItem()+")" , 1, total_price * 1);
            }
    }

    /**
     * Asks for a quantity and stores total_price times that quantity. Example: input "3" with
     * total_price 5000 stores 3 and 15000. Unlike addToCart, the row name has no size suffix.
     * Empty input just cancels the dialog.
     */
    void inputDialog() {
        try {
            dbhelper.openDataBase();
        } catch (SQLException sqle) {
            throw sqle;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.order);
        alertDialog.setMessage(R.string.number_order);
        alertDialog.setCancelable(false);

        final EditText edtQuantity = new EditText(this);
        // Three characters and a number-only keyboard keep the text to at most 999 in digits,
        // which Integer.parseInt below accepts.
        edtQuantity.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);

        alertDialog.setView(edtQuantity);
        alertDialog.setPositiveButton("Add",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String result = edtQuantity.getText().toString();
                        if (!result.equalsIgnoreCase("")) {
                            int quantity = Integer.parseInt(result);
                            Toast.makeText(getApplicationContext(), "Success add product to cart", Toast.LENGTH_SHORT).show();
                            if (dbhelper.isDataExist(Menu_ID)) {
                                dbhelper.updateData(Menu_ID, quantity, total_price * quantity);
                            } else {
                                dbhelper.addData(Menu_ID, Menu_name, quantity, total_price * quantity);
                            }
                        } else {
                            dialog.cancel();
                        }
                    }
                });

        alertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Downloads the bitmap at args[0] and writes it as a JPEG into a fixed folder under external
     * storage, then asks the media scanner to index it. doInBackground returns null on success or
     * a failure message, which onPostExecute turns into a toast.
     */
    public class SaveTask extends AsyncTask<String, String, String> {
        Bitmap bmImg = null;
        File file;
        private ProgressDialog pDialog;
        private Context context;
        URL myFileUrl;

        public SaveTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built from the context passed in, which must be an activity context for the dialog
            // to be shown.
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Downloading Image ...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Only the first argument is used.
                this.myFileUrl = new URL(args[0]);
                HttpURLConnection conn = (HttpURLConnection) this.myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                // decodeStream returns null when the bytes are not an image. compress below then
                // throws, which the second catch reports as "Image Not Saved".
                this.bmImg = BitmapFactory.decodeStream(conn.getInputStream());
            } catch (IOException e) {
                e.printStackTrace();
                return "Image Not Saved";
            }
            try {
                String url = this.myFileUrl.getPath();
                // Takes the last path segment. Example: "/upload/ring.png" gives "ring.png", saved
                // as "Image__ring.png" but with JPEG content.
                String fileName = url.substring(url.lastIndexOf('/') + 1);
                File rootFile = Environment.getExternalStorageDirectory();
                File dir = new File(rootFile.getAbsolutePath() + "/Ecommerce Android App/");
                // The result is ignored, and a folder that already exists is reused.
                dir.mkdirs();
                fileName = "Image__" + fileName;

                this.file = new File(dir, fileName);
                // try-with-resources closes the stream even if compress or flush throws.
                try (FileOutputStream fos = new FileOutputStream(this.file)) {
                    this.bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }

                String[] allFiles = new String[]{this.file.toString()};

                // Makes the new file visible to gallery apps. The completion callback does
                // nothing.
                MediaScannerConnection.scanFile(ActivityMenuDetail.this, allFiles, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
                return "Image Not Saved";
            }
            return null;
        }

        protected void onPostExecute(String message) {
            // The failure message, or null when the image was saved.
            Toast.makeText(getApplicationContext(), message == null ? "Image Saved Succesfully" : message, Toast.LENGTH_SHORT).show();
            // Runs on the UI thread after the toast and closes the dialog opened in onPreExecute.
            pDialog.dismiss();
        }
    }

    /**
     * Loads the item detail off the UI thread, then prices and shows it. The constructor runs on
     * the thread that creates the task, which is the UI thread in onCreate.
     */
    public class getDataTask extends AsyncTask<Void, Void, Void> {
        getDataTask() {
            if (!prgLoading.isShown()) {
                prgLoading.setVisibility(View.VISIBLE);
                txtAlert.setVisibility(View.GONE);
            }
        }

        /**
         * Network and JSON work run here, and the results are passed back only through the
         * activity's fields.
         */
        protected Void doInBackground(Void... params) {
            parseJSONData();
            return null;
        }

        /**
         * Menu_name is still null when nothing was parsed, for example on a JSON error or an empty
         * "data" array. IOConnect marks a network failure. Either case shows txtAlert instead of
         * the content.
         */
        protected void onPostExecute(Void param) {
            prgLoading.setVisibility(View.GONE);
            if (Menu_name == null || IOConnect != 0) {
                txtAlert.setVisibility(View.VISIBLE);
            } else {
                coordinatorLayout.setVisibility(View.VISIBLE);
                // The placeholder shows while loading. On success a Palette is generated from the
                // bitmap, but its listener does nothing with it.
                Picasso.with(getApplicationContext()).load(Config.ADMIN_PANEL_URL + "/" + Menu_image).placeholder(R.drawable.loading).into(imgPreview, new com.squareup.picasso.Callback() {
                    public void onSuccess()
                    {
                        Palette.from(((BitmapDrawable) imgPreview.getDrawable()).getBitmap()).generate(new Palette.PaletteAsyncListener() {
                            public void onGenerated(Palette palette) {
                            }
                        });
                    }


                    public void onError() {
                    }
                });

                // The gold type must match exactly, with or without the space. Each branch scales
                // Gold_Price by its own factor, and 24KT uses it unscaled. Example (18KT): weight
                // 5, Gold_Price 6000, making 10, diamond 0.5 at 40000, stone 1000, Tax 3. Then
                // gold = 23400, making = 2340, diamond = 20000, and GST = round(46740 * 3 / 100) =
                // 1402. Total = 48142.
                if (Menu_gold_type.equals("14KT") || Menu_gold_type.equals("14 KT")) {
                    Menu_gold_price = (int) Math.round(Menu_gold_weight * (ActivityMenuList.Gold_Price * 0.63));
                    // Making charge is a percentage of the rounded gold price: 10 * 23400 / 100 =
                    // 2340.
                    Menu_Making_Net_Price =  (int) Math.round((Menu_making_price * Menu_gold_price/100));
                    Menu_diamond_price = (int) Math.round(Menu_diamond_weight * Menu_diamond_single_price);
                    Menu_stone_price = Math.round(Menu_stone_single_price);
                    // GST is Tax percent of the sum of the four parts. The sum is formatted to at
                    // most two decimals, parsed back, then rounded to a whole number.
                    Menu_gst_price = (int) Math.round(Double.valueOf(formatData.format(((Menu_gold_price +Menu_diamond_price +Menu_stone_price +Menu_Making_Net_Price ) *ActivityMenuList.Tax) / 100)));
                    // Sum of the four parts plus GST, stored as a whole number, which is the
                    // amount the cart methods use.
                    total_price = (int) Math.round(Double.valueOf(formatData.format(Menu_gold_price + Menu_Making_Net_Price + Menu_diamond_price + Menu_stone_price + Menu_gst_price)));


                } else if (Menu_gold_type.equals("18KT") || Menu_gold_type.equals("18 KT")) {
                    Menu_gold_price = (int) Math.round(Menu_gold_weight * (ActivityMenuList.Gold_Price * 0.78));
                    Menu_Making_Net_Price =  (int) Math.round((Menu_making_price * Menu_gold_price/100));
                    Menu_diamond_price = (int) Math.round(Menu_diamond_weight * Menu_diamond_single_price);
                    Menu_stone_price = Math.round(Menu_stone_single_price);
                    Menu_gst_price = (int) Math.round(Double.valueOf(formatData.format(((Menu_gold_price +Menu_diamond_price +Menu_stone_price +Menu_Making_Net_Price ) *ActivityMenuList.Tax) / 100)));
                    total_price = (int) Math.round(Double.valueOf(formatData.format(Menu_gold_price + Menu_Making_Net_Price + Menu_diamond_price + Menu_stone_price + Menu_gst_price)));
                }
                 else if (Menu_gold_type.equals("22KT") || Menu_gold_type.equals("22 KT") ) {
                    Menu_gold_price = (int) Math.round( Menu_gold_weight * (ActivityMenuList.Gold_Price * 0.94));
                    Menu_Making_Net_Price =  (int) Math.round((Menu_making_price * Menu_gold_price/100));
                    Menu_diamond_price = (int) Math.round(Menu_diamond_weight * Menu_diamond_single_price);
                    Menu_stone_price = Math.round(Menu_stone_single_price);
                    Menu_gst_price = (int) Math.round(Double.valueOf(formatData.format(((Menu_gold_price +Menu_diamond_price +Menu_stone_price +Menu_Making_Net_Price ) *ActivityMenuList.Tax) / 100)));
                    total_price   = (int) Math.round(Double.valueOf(formatData.format(Menu_gold_price + Menu_Making_Net_Price + Menu_diamond_price + Menu_stone_price+Menu_gst_price)));
                }
                else if (Menu_gold_type.equals("24KT") ||Menu_gold_type.equals("24 KT")) {
                    // No scaling factor here, so the price is weight times Gold_Price.
                    Menu_gold_price = (int) Math.round( Menu_gold_weight * (ActivityMenuList.Gold_Price));
                    Menu_Making_Net_Price =  (int) Math.round((Menu_making_price * Menu_gold_price/100));
                    Menu_diamond_price = (int) Math.round(Menu_diamond_weight * Menu_diamond_single_price);
                    Menu_stone_price = Math.round(Menu_stone_single_price);
                    Menu_gst_price = (int) Math.round(Double.valueOf(formatData.format(((Menu_gold_price +Menu_diamond_price +Menu_stone_price +Menu_Making_Net_Price ) *ActivityMenuList.Tax) / 100)));
                    total_price   = (int) Math.round(Double.valueOf(formatData.format(Menu_gold_price + Menu_Making_Net_Price + Menu_diamond_price + Menu_stone_price+Menu_gst_price)));
                }



                txtText.setText(Menu_name);
                    // Uses the whole-number total computed above.
                    txtSubText.setText("Price : " + currency_symbol + " " + total_price + " * " + "\n");


                // The description is inserted into the HTML without escaping, and is styled with a
                // font loaded from the app's assets and justified at 18px.
                String data = "<html><style type='text/css'>@font-face { font-family: Bamini; src: url('file:///android_asset/fonts/Bamini.otf'); } body p {font-family: Bamini;}</style><body ><p align=\"justify\" style=\"font-size: 18px; font-family: Bamini;\">" + Menu_description + "</p> </body></html>";
                // The empty base URL and history URL are passed through, and the content is read
                // as UTF-8.
                txtDescription.loadDataWithBaseURL("", data, "text/html", "UTF-8", "");
                txtDescription.setBackgroundColor(Color.parseColor("#ffffff"));
                txtDescription.getSettings().setDefaultTextEncodingName("UTF-8");

                txtGoldType.setText(Menu_gold_type);
                txtGoldWeight.setText(Menu_gold_weight + "gm");

                // An empty diamond_shape hides the heading, every diamond value and every diamond
                // label.
                if (Menu_diamond_shape.equals("")) {
                    txtDiamondHeading.setVisibility(View.GONE);
                    txtDiamondShape.setVisibility(View.GONE);
                    txtDiamondNo.setVisibility(View.GONE);
                    txtDiamondWeight.setVisibility(View.GONE);
                    txtDiamondPrice.setVisibility(View.GONE);
                    txtDiamondShapeText.setVisibility(View.GONE);
                    txtDiamondWeightText.setVisibility(View.GONE);
                    txtDiamondNoText.setVisibility(View.GONE);
                    txtDiamondPriceText.setVisibility(View.GONE);
                } else {
                    txtDiamondShape.setText(Menu_diamond_shape);
                }

                // Number and weight are set even when the section is hidden, so hiding depends
                // only on diamond_shape.
                txtDiamondNo.setText(Menu_diamond_no);
                txtDiamondWeight.setText(Menu_diamond_weight + "ct");
                // An empty stone_type hides the heading, every stone value and every stone label.
                if (Menu_stone_type.equals("")) {
                    txtStoneHeading.setVisibility(View.GONE);
                    txtStoneType.setVisibility(View.GONE);
                    txtStoneWeight.setVisibility(View.GONE);
                    txtStonePrice.setVisibility(View.GONE);
                    txtStoneTypeText.setVisibility(View.GONE);
                    txtStoneWeightText.setVisibility(View.GONE);
                    txtStonePriceText.setVisibility(View.GONE);
                } else {
                    txtStoneType.setText(Menu_stone_type);
                }

                // Stone weight is rounded to a whole number and shown without a unit, unlike the
                // gold and diamond weights.
                txtStoneWeight.setText((int) Math.round(Menu_stone_weight) + " ");
                // The prices are already whole numbers, and the cast removes the ".0" that a
                // double would print.
                txtGoldPrice.setText("" + (int) Math.round(Menu_gold_price));
                txtDiamondPrice.setText("" + (int) Math.round(Menu_diamond_price));
                txtStonePrice.setText("" + (int) Math.round(Menu_stone_price));
                txtGSTPrice.setText("" + (int) Math.round(Menu_gst_price));
                txtMakingPrice.setText("" + (int) Math.round(Menu_Making_Net_Price));

            }
        }
    }

    /**
     * Sends a GET to MenuDetailAPI with 15 second connect and read timeouts, reads the whole body
     * into one string and parses it. Each element of "data" overwrites the same fields, so the
     * last element wins. Only an IOException sets IOConnect. A JSON error can leave the fields
     * partly filled.
     */
    public void parseJSONData() {

        try {

            HttpClient httpclient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(httpclient.getParams(), 15000);
            HttpGet httpget = new HttpGet(MenuDetailAPI);
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            InputStream is = entity.getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            for (String line = null; (line = reader.readLine()) != null; ) {
                sb.append(line);
            }
            // Releases the client's connections once the body has been fully read.
            httpclient.getConnectionManager().shutdown();

            JSONObject jsonResponse = new JSONObject(sb.toString());
            JSONArray jsonMainNode = jsonResponse.getJSONArray("data");

            for (int i = 0; i < jsonMainNode.length(); i++) {


                JSONObject jo_inside = jsonMainNode.getJSONObject(i);
                JSONObject menu_detail = jo_inside.getJSONObject("Menu_detail");

                Menu_image = menu_detail.getString("Menu_image");
                Menu_name = menu_detail.getString("Menu_name");
                Menu_gold_type = menu_detail.getString("gold_metal_type");
                // Rounds to two decimals through formatData: 4.567 becomes "4.57", which parses to
                // 4.57.
                Menu_gold_weight = Double.valueOf(formatData.format(menu_detail.getDouble("gold_weight")));
                Menu_diamond_shape = menu_detail.getString("diamond_shape");
                Menu_diamond_no = menu_detail.getString("diamond_no");
                Menu_diamond_weight = Double.valueOf(formatData.format(menu_detail.getDouble("diamond_weight")));
                // diamond_price must be a whole-number string. Text like "12.5" makes parseInt
                // throw NumberFormatException, which none of the catches below handles.
                Menu_diamond_single_price = Integer.parseInt(menu_detail.getString("diamond_price"));
                Menu_stone_type = menu_detail.getString("stone_type");
                Menu_stone_weight = Double.valueOf(formatData.format(menu_detail.getDouble("stone_weight")));
                // The same whole-number rule applies to stone_price.
                Menu_stone_single_price = Integer.parseInt(menu_detail.getString("stone_price"));
                Menu_making_price = Double.valueOf(formatData.format(menu_detail.getDouble("Making_Price")));

                Menu_serve = menu_detail.getString("Serve_for");

                Menu_description = menu_detail.getString("Description");

                // Size choices depend on the category the item was opened from
                // parseJSONData runs in the background, and views may only be touched on the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Checked in order, so a category name containing both "Rings" and
                        // "Bracelets" gets ring sizes. If no name matches, the spinner gets no
                        // adapter and its visibility is left as it is.
                        if (ActivityMenuList.Category_name.contains("Rings")) {
                            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(ActivityMenuDetail.this, R.array.ring_size_array, android.R.layout.simple_spinner_item);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter);
                            spinner.setVisibility(View.VISIBLE);
                            sizeText.setVisibility(View.VISIBLE);
                        }
                        else if (ActivityMenuList.Category_name.contains("Bangles") || ActivityMenuList.Category_name.contains("Kada")) {
                            ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(ActivityMenuDetail.this, R.array.bangle_size_array, android.R.layout.simple_spinner_item);
                            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter1);
                            spinner.setVisibility(View.VISIBLE);
                            sizeText.setVisibility(View.VISIBLE);
                        }
                        else if (ActivityMenuList.Category_name.contains("Bracelets")) {
                            ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(ActivityMenuDetail.this, R.array.bracelet_size_array, android.R.layout.simple_spinner_item);
                            adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(adapter2);
                            spinner.setVisibility(View.VISIBLE);
                            sizeText.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The helper is closed after the default back handling, and the same static instance is shared
     * with any later onCreate.
     */
    public void onBackPressed() {
        super.onBackPressed();
        dbhelper.close();
        this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Animates the preview from its on-screen bounds to the bounds of the container view and
     * installs a close handler that runs the reverse. The resource image is shown until Picasso
     * replaces it with the server image.
     */
    private void zoomImageFromThumb(final View thumbView, int imageResId) {
        // Cancelling first stops an earlier zoom from fighting this one over the same view's
        // properties.
        if (this.mCurrentAnimator != null) {
            this.mCurrentAnimator.cancel();
        }

        final ImageView close_expandedImageView = (ImageView) this.findViewById(R.id.close_expanded_image);
        final TouchImageView expandedImageView = (TouchImageView) this.findViewById(R.id.expanded_image);
        expandedImageView.setImageResource(imageResId);
        Picasso.with(getApplicationContext()).load(Config.ADMIN_PANEL_URL + "/" + Menu_image).into(expandedImageView);

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Both rectangles are moved into the container's coordinate space by subtracting its
        // global offset.
        thumbView.getGlobalVisibleRect(startBounds);
        findViewById(R.id.container).getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        final float startScaleFinal;
        // Widens the start bounds to the final aspect ratio so the scale stays uniform. Example:
        // thumb 200x100 and container 1000x1000 take the else branch. The scale is 0.2, the height
        // becomes 200, and top and bottom each move out by 50.
        if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScaleFinal = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScaleFinal * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2.0f;
            startBounds.left = (int) (startBounds.left - deltaWidth);
            startBounds.right = (int) (startBounds.right + deltaWidth);
        } else {
            startScaleFinal = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScaleFinal * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2.0f;
            startBounds.top = (int) (startBounds.top - deltaHeight);
            startBounds.bottom = (int) (startBounds.bottom + deltaHeight);
        }

        // Hides the thumbnail so it looks like the thumbnail itself is growing.
        thumbView.setAlpha(0.0f);
        expandedImageView.setVisibility(View.VISIBLE);
        close_expandedImageView.setVisibility(View.VISIBLE);

        // A top-left pivot makes scaling line up with the X and Y values, which are the
        // rectangles' top-left corners.
        expandedImageView.setPivotX(0.0f);
        expandedImageView.setPivotY(0.0f);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, new float[]{startBounds.left, finalBounds.left}))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, new float[]{startBounds.top, finalBounds.top}))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, new float[]{startScaleFinal, 1.0F}))
                .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, new float[]{startScaleFinal, 1.0F}));

        set.setDuration(this.mShortAnimationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                ActivityMenuDetail.this.mCurrentAnimator = null;
            }

            public void onAnimationCancel(Animator animation) {
                ActivityMenuDetail.this.mCurrentAnimator = null;
            }
        });

        set.start();
        // Stored after start so the close handler or a later zoom can cancel it.
        this.mCurrentAnimator = set;

        // The handler captures this call's startBounds and startScaleFinal and is replaced on
        // every zoom.
        close_expandedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentAnimator != null) {
                    mCurrentAnimator.cancel();
                }
                AnimatorSet set = new AnimatorSet();
                // Single-value animators start from the view's current values, so closing mid-zoom
                // reverses smoothly from wherever it is.
                set.play(ObjectAnimator.ofFloat(expandedImageView, View.X, new float[]{startBounds.left}))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.Y, new float[]{startBounds.top}))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_X, new float[]{startScaleFinal}))
                        .with(ObjectAnimator.ofFloat(expandedImageView, View.SCALE_Y, new float[]{startScaleFinal}));

                set.setDuration(mShortAnimationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        thumbView.setAlpha(1.0F);
                        expandedImageView.setVisibility(View.GONE);
                        close_expandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }

                    // A cancelled zoom-out still restores the thumbnail and hides the expanded
                    // views, so the screen is never left with both hidden.
                    public void onAnimationCancel(Animator animation) {
                        thumbView.setAlpha(1.0F);
                        expandedImageView.setVisibility(View.GONE);
                        close_expandedImageView.setVisibility(View.GONE);
                        mCurrentAnimator = null;
                    }
                });

                set.start();
                mCurrentAnimator = set;
            }
        });
    }


}
