/*
 * Shows the card entries for the logged-in account's chosen business unit and card type, and lets
 * the user store an NFC tag's serial against an entry or look up a scanned tag in the list. Login
 * details are parsed once in onCreate and fill both spinners. Each spinner change calls
 * getDataLists, which fetches the list from the server (or reads a cached copy on failure) into
 * cardList, and setCardList rebuilds the RecyclerView from it. While resumed, NFC foreground
 * dispatch sends tag intents to handleIntent. There, writerSerial (true while the write dialog
 * from a row tap is open) chooses between sendSerialtoDB for selected_student_id and matchCard.
 * Search text narrows cardList into filterlist on a worker thread.
 */
package com.galbevo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.fastaccess.permission.base.PermissionHelper;
import com.fastaccess.permission.base.callback.OnPermissionCallback;
import com.galbevo.Manager.CardListManager;
import com.galbevo.Manager.LoginManager;
import com.galbevo.com.codevog.encryption.des.DesEncryptor;
import com.galbevo.com.codevog.encryption.des.exceptions.BadPasswordLengthException;
import com.galbevo.dialog.InfoDialog;
import com.galbevo.models.BusinessUnit;
import com.galbevo.models.CardList;
import com.galbevo.models.CardType;
import com.galbevo.models.CardUpdateModel;
import com.galbevo.models.GetCardListModel;
import com.galbevo.models.LoginModel;
import com.galbevo.utils.EmptyRecyclerView;
import com.galbevo.utils.LoadingDialog;
import com.galbevo.utils.MyHttpClient;
import com.galbevo.utils.MyUtils;
import com.galbevo.utils.Network;
import com.galbevo.utils.ToastMode;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcManagerActivity extends AppCompatActivity implements OnPermissionCallback
{

    public static final String MIME_TEXT_PLAIN = "text/plain";
    private static SweetAlertDialog mSweetAlertDialog;
    /**
     * Requested together in onCreate; onPermissionNeedExplanation checks the same set again to
     * list the ones still declined.
     */
    static final String[] MULTI_PERMISSIONS = {Manifest.permission.NFC, Manifest.permission.INTERNET, Manifest.permission
            .ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission
            .READ_EXTERNAL_STORAGE};

    ListViewAdapter adapter;
    AlertDialog explanationDialog;
    CardListManager cardListManager;
    CardUpdateModel cardUpdateModel;
    SweetAlertDialog dialog;
    GetCardListModel getCardListModel;
    LoadingDialog loadingDialog;
    LoginManager loginManager;
    LoginModel loginModel;
    String[] neededPermission;
    SearchView search_view;
    /**
     * Set in every onPause and cleared by the next onResume, so the list is rebuilt exactly once
     * after the activity comes back to the foreground.
     */
    boolean isResumed = false;
    /**
     * Holds the current search result shown by setCardList(true); filter replaces it on the UI
     * thread with a new list rather than mutating it.
     */
    private List<CardList> filterlist = new ArrayList<CardList>();
    Context mContext = this;
    /**
     * True only between opening the write dialog and its cancel or dismiss; handleIntent reads it
     * to decide whether a scanned serial is saved or only matched.
     */
    boolean writerSerial = false;
    /**
     * Replaced whole by getDataLists, sorted in place by setCardList, and edited entry by entry
     * after a successful serial upload.
     */
    List<CardList> cardList = new ArrayList<>();
    List<BusinessUnit> schools = new ArrayList<>();
    List<CardType> cardType = new ArrayList<>();
    List<String> schoolNames = new ArrayList<>();
    List<String> cardNames = new ArrayList<>();
    private boolean mWriteTagModeActive = false;
    AlertDialog writeDialog;
    private NfcAdapter mNfcAdapter;
    /**
     * Used as the DES key by initEncryptorFromCardKey after trimming; a null value is passed on
     * untrimmed.
     */
    String key_of_card;
    private DesEncryptor encryptor;
    View emptyView;
    private EmptyRecyclerView lv;
    private MaterialSpinner typeSpinner;
    private String type_Selected;
    String type_name;
    private MaterialSpinner schoolSpinner;
    BootstrapButton logout;
    PermissionHelper permissionHelper;
    ImageButton refreshButton;
    String selected_student_id;
    String school_name;
    /**
     * card_tag_name goes into the write dialog title; card_tag_value is set on row taps and
     * cleared on every refresh.
     */
    String card_tag_name, card_tag_value;
    private String unit_id;
    private String company_id;
    private int school_list_Position = 0;

    /**
     * pos indexes loginModel.getBusiness_unit(), so it must lie within that list. Nothing is sent
     * and nothing is shown when the network is unavailable. On a "success" status the raw body is
     * cached under the current type_name and school_name, and cardList is replaced. On a transport
     * failure the cached body for the same pair, if any, is shown instead. Results arrive
     * asynchronously, so lv must already be set when this is called.
     */
    private void getDataLists(final int pos, String type)
    {
        if(Network.isAvailable(mContext))
        {
            String url = getResources().getString(R.string.url);
            RequestParams params = new RequestParams();
            // The company id here comes from loginManager, while sendSerialtoDB uses the
            // company_id field taken from the login model.
            params.put("company_id", loginManager.getCompanyId());
            params.put("unit_id", loginModel.getBusiness_unit().get(pos).getUnit_id());
            params.put("type", type);

            MyHttpClient.post(mContext, url + "get_print_cards_list", params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // The error is shown first, then the last cached list for this type and school
                    // is loaded, so the list behind the dialog falls back to the last good data.
                    loadingDialog.setError("Sorry", "Error occurred please try again");
                    // The cache key is the pair type_name and school_name, which setSchoolsList
                    // and the spinner listeners set before each request; an empty string means
                    // nothing cached.
                    if(!cardListManager.getListDetails(type_name, school_name).equalsIgnoreCase(""))
                    {
                        getCardListModel = GetCardListModel.parseJson(cardListManager.getListDetails(type_name, school_name));
                        cardList = getCardListModel.getCard_list();
                        setCardList(false);
                    }
                }

                @Override
                public void onFinish()
                {
                    super.onFinish();

                }

                @Override
                public void onStart()
                {
                    super.onStart();
                    // The listener given here cancels the requests tied to mContext and dismisses
                    // the dialog, which lets the user abort a slow load.
                    loadingDialog.showDialog((dialog) ->
                            {
                                MyHttpClient.cancel(mContext);
                                dialog.dismiss();
                            });
                    // On the error path the list is redrawn from cardList, which is either the
                    // cached copy loaded in onFailure or the list from before this request.
                    loadingDialog.setConfirmListner((dialog) ->
                    {
                        if(dialog.getAlerType() == SweetAlertDialog.SUCCESS_TYPE)
                        {
                            loadingDialog.hideDialog();
                        } else
                            if(dialog.getAlerType() == SweetAlertDialog.ERROR_TYPE)
                            {
                                loadingDialog.hideDialog();
                                setCardList(false);
                            }
                    });
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    Log.e("Get Cards", "" + new String(responseBody));
                    try
                    {
                        // A parse exception or a non-success status leaves cardList and the cache
                        // untouched; only the success branch writes either of them.
                        getCardListModel = GetCardListModel.parseJson(new String(responseBody));

                        if(getCardListModel.getStatus().equalsIgnoreCase("success"))
                        {
                            // The raw JSON string is stored, not the parsed model, so onFailure
                            // parses it again with the same GetCardListModel.parseJson.
                            cardListManager.setListDetails(new String(responseBody), type_name, school_name);
                            cardList = getCardListModel.getCard_list();
                            loadingDialog.hideDialog();
                            setCardList(false);
                        } else
                        {
                            loadingDialog.setError("Sorry", getCardListModel.getMessage());

                        }
                    } catch(Exception e)
                    {
                        loadingDialog.setError("Sorry", "Schools List Reponse Parse Error" + e.getMessage());

                    }

                }
            });
        }
    }

    /**
     * The order matters: loginModel must be parsed before the spinners are filled, and lv must be
     * found before setSchoolsList starts the first request whose result is drawn into it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.nfc_writer_view);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        loadingDialog = new LoadingDialog(mContext);
        loginManager = new LoginManager(mContext);
        loginModel = LoginModel.parseJson(loginManager.getLoginDetails());

        getCardListModel = new GetCardListModel();
        cardListManager = new CardListManager(mContext);
        cardUpdateModel = new CardUpdateModel();
        permissionHelper = PermissionHelper.getInstance(this);
        // The request runs only when none of NFC, read storage and write storage is granted; it
        // then asks for the whole MULTI_PERMISSIONS set at once.
        if(ContextCompat.checkSelfPermission(mContext, Manifest.permission.NFC) != PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ContextCompat
                .checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            permissionHelper.setForceAccepting(false)
                    .request(MULTI_PERMISSIONS);
        }
        // A missing or disabled NFC adapter only produces a toast; the activity stays usable for
        // browsing and searching the list.
        if(mNfcAdapter == null)
        {
            MyUtils.showToast(mContext, "This device doesn't support NFC.", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
        }
        else if(!mNfcAdapter.isEnabled())
        {
            MyUtils.showToast(mContext, "Turn On Nfc from Settings.", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
        }

        findViewsAndSetListeners();


        search_view = findViewById(R.id.search_view);

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                filter(query);

                search_view.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                filter(newText);
                return true;
            }
        });

        lv = findViewById(R.id.students_listview);

        typeSpinner = findViewById(R.id.type_spinner);
        // position indexes loginModel.getCard_type() in the same order that setSchoolsList used to
        // build cardNames, so title and value match the shown item.
        typeSpinner.setOnItemSelectedListener(((view, position, id, item) ->
        {

            type_Selected = loginModel.getCard_type().get(position).getValue();
            type_name = loginModel.getCard_type().get(position).getTitle();
            refreshListView();

        }));

        schoolSpinner = findViewById(R.id.school_spinner);
        // position indexes getBusiness_unit() in the same order as schoolNames; unit_id and
        // company_id stored here are what sendSerialtoDB later posts.
        schoolSpinner.setOnItemSelectedListener(((view, position, id, item) ->
        {

            school_list_Position = position;
            school_name = loginModel.getBusiness_unit().get(position).getUnit_name();
            unit_id = loginModel.getBusiness_unit().get(position).getUnit_id();
            company_id = loginModel.getLogin().getCompany_id();
            refreshListView();

        }));
        setSchoolsList();
    }

    public void filter(String text)
    {
        // Filtering runs on a worker thread over a copy of cardList, into a new list. Only the UI
        // thread takes that list as filterlist and calls setCardList. mContext is this activity, so
        // the cast is valid.
        final List<CardList> source = new ArrayList<>(cardList);
        final List<CardList> found = new ArrayList<>();
        new Thread(() ->
        {
            Log.e("Student fixed", String.valueOf(source.size()));


            Log.e("Student fixed", String.valueOf(source.size()));

            // Empty text copies every entry, so clearing the search box restores the full list.
            if(!text.equalsIgnoreCase("") && !text.isEmpty())
            {
                for(final CardList item : source)
                {
                    // The match ignores case on both name and id; for example, the text "12" keeps
                    // an entry with id "S120" even when its name has no digits.
                    if(item.getName().toLowerCase().contains(text.toLowerCase()) || item.getId().toLowerCase().contains(text.toLowerCase()))
                    {
                        found.add(item);
                    }

                }
            } else
            {
                found.addAll(source);
            }


            Log.e("Student filter", String.valueOf(found.size()));

            {
                ((Activity) mContext).runOnUiThread(() ->
                {
                    filterlist = found;
                    setCardList(true);
                });
            }
        }).start();
    }

    /**
     * The name lists are appended to without clearing, which holds because onCreate is the only
     * caller. Both lists need at least one entry, because index 0 is read below and an empty list
     * throws IndexOutOfBoundsException.
     */
    private void setSchoolsList()
    {
        schools = loginModel.getBusiness_unit();
        cardType = loginModel.getCard_type();

        for(BusinessUnit school : schools)
        {
            schoolNames.add(school.getUnit_name());

        }
        for(CardType type : cardType)
        {
            cardNames.add(type.getTitle());

        }
        synchronized(schoolNames)
        {
            schoolSpinner.setItems(schoolNames.toArray(new String[schoolNames.size()]));
        }
        synchronized(cardNames)
        {
            typeSpinner.setItems(cardNames.toArray(new String[cardNames.size()]));
        }


        // With a single school the spinner is hidden. No selection event fires for the first
        // school and card type either, so their school name, unit id, company id and type name
        // are set here directly.
        if(schoolNames.size() == 1)
        {
            schoolSpinner.setVisibility(View.GONE);
        }
        school_name = schoolNames.get(0);
        unit_id = loginModel.getBusiness_unit().get(0).getUnit_id();
        company_id = loginModel.getLogin().getCompany_id();
        type_name = cardNames.get(0);
        // The first load uses business unit 0 and the type at the type spinner's current index,
        // matching the names set just above.
        getDataLists(0, cardType.get(typeSpinner.getSelectedIndex()).getValue());
    }


    /**
     * Collections.sort is stable, so the second sort by card decides the order and the earlier
     * name sort survives only among equal card values. Example: (Zoe,"0"), (Amy,"55"), (Ben,"0")
     * becomes Amy, Ben, Zoe, then Ben, Zoe, Amy. Cards compare as strings, so "100" sorts before
     * "99".
     */
    final void setCardList(boolean isFiltered)
    {
        // Pass results to ListViewAdapter Class
        if(!isFiltered)
        {
            Collections.sort(cardList, (r1, r2) -> r1.getName().compareToIgnoreCase(r2.getName()));

            Collections.sort(cardList, (r1, r2) -> r1.getCard().compareToIgnoreCase(r2.getCard()));
            // A new adapter and layout manager are built on every call, rather than the existing
            // adapter being notified of changes.
            adapter = new ListViewAdapter(this, cardList);
        } else
        {
            // Here cardList is sorted but the adapter shows filterlist, which keeps the order
            // cardList had when filter copied it.
            Collections.sort(cardList, (r1, r2) -> r1.getName().compareToIgnoreCase(r2.getName()));

            Collections.sort(cardList, (r1, r2) -> r1.getCard().compareToIgnoreCase(r2.getCard()));
            adapter = new ListViewAdapter(this, filterlist);
        }
        // Binds the Adapter to the RecyclerView
        lv.setEmptyView(emptyView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        lv.setLayoutManager(mLayoutManager);
        lv.setAdapter(adapter);
        // Asking the parent not to intercept keeps scroll gestures with the list; returning false
        // still lets the RecyclerView handle the event itself.
        lv.setOnTouchListener((v, event) ->
        {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
    }

    /**
     * The network is checked here for the toast, and getDataLists checks it again before sending.
     */
    public void refreshListView()
    {
        if(Network.isAvailable(NfcManagerActivity.this))
        {
            card_tag_value = "";
            // Both indexes come from the spinners, so a refresh reloads exactly the school and
            // card type currently shown.
            getDataLists(schoolSpinner.getSelectedIndex(), cardType.get(typeSpinner.getSelectedIndex()).getValue());
        } else
        {
            MyUtils.showToast(mContext, "Internet Not Available", Toast.LENGTH_LONG, true, ToastMode.ERROR);
        }
    }

    private void findViewsAndSetListeners()
    {
        logout = findViewById(R.id.logout);
        refreshButton = findViewById(R.id.refreshButton);

        refreshButton.setOnClickListener((v) ->
        {
            refreshListView();
        });


        // The shared dialog field is dismissed before it is replaced, so two logout prompts never
        // stack; row taps use the same field.
        logout.setOnClickListener((v) ->
        {
            if(dialog != null)
            {
                dialog.dismissWithAnimation();

            }


            dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);

            dialog.setTitleText("Alert!").setContentText("Are you sure? You want to Logout?").showCancelButton(true).setCancelText("No!").setCancelClickListener(
                    SweetAlertDialog::dismissWithAnimation).setConfirmText("Yes!").setConfirmClickListener((dialog) ->
            {
                dialog.dismissWithAnimation();
                // Both the login details and the card-list store are cleared through their
                // managers before this activity finishes and the login screen starts.
                loginManager.clearAppConfigDetails();
                cardListManager.clearAppConfigDetails();
                finish();
                startActivity(new Intent(mContext, LoginActivity.class));
            }).show();

        });
    }

    /**
     * Foreground dispatch is enabled only when an adapter exists and is on, so turning NFC on in
     * settings and returning here starts tag delivery.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if(mNfcAdapter == null)
        {
            MyUtils.showToast(mContext, "This device doesn't support NFC.", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
        } else if(!mNfcAdapter.isEnabled())
        {
            MyUtils.showToast(mContext, "Turn On Nfc from Settings.", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
        } else
        {
            setupForegroundDispatch(this, mNfcAdapter);
        }
        if(isResumed)
        {
            isResumed = false;
            // This rebuilds the unfiltered list from cardList even if a search was active before
            // the pause.
            setCardList(false);
        }
    }

    /**
     * Dispatch is disabled here because Android requires disableForegroundDispatch before the
     * activity leaves the foreground. isResumed is set even when NFC is unavailable.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if(mNfcAdapter == null)
        {
            MyUtils.showToast(mContext, "This device doesn't support NFC.", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
        } else if(!mNfcAdapter.isEnabled())
        {
            MyUtils.showToast(mContext, "Turn On Nfc from Settings.", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
        } else
        {
            stopForegroundDispatch(this, mNfcAdapter);
        }
        isResumed = true;
    }

    /**
     * The intent targets this same class with SINGLE_TOP, so a discovered tag is delivered to this
     * instance through onNewIntent instead of starting a new one. Null filters and tech lists
     * route every tag to it.
     */
    public void setupForegroundDispatch(final Activity activity, NfcAdapter adapter)
    {
        final Intent intent = new Intent(activity.getApplicationContext(), activity.getClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        final PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, 0);

        adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
    }

    public void stopForegroundDispatch(final Activity activity, NfcAdapter adapter)
    {
        adapter.disableForegroundDispatch(activity);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        handleIntent(intent);
    }

    /**
     * Returns false after showing the exception message when DesEncryptor rejects the key length;
     * otherwise the encryptor field is replaced and true is returned.
     */
    private boolean initEncryptorFromCardKey()
    {
        String encryption_key = key_of_card;
        if(encryption_key != null)
        {
            encryption_key = encryption_key.trim();
        }
        try
        {
            encryptor = new DesEncryptor(encryption_key);
        } catch(BadPasswordLengthException e)
        {
            MyUtils.showToast(mContext, e.getMessage(), Toast.LENGTH_LONG, true, ToastMode.ERROR);
            return false;
        }

        return true;
    }

    /**
     * Any of the three discovery actions is accepted, but a tag is handled only when the selected
     * business unit's card type is "S". The tag's EXTRA_ID bytes are turned into a hex string and
     * then passed through MyUtils.getDecimal, the same way for logging, writing and matching.
     */
    private void handleIntent(Intent intent)
    {
        final String action = intent.getAction();
        if((intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED) | NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter
                .ACTION_NDEF_DISCOVERED.equals(action)))
        {
            if(loginModel.getBusiness_unit().get(schoolSpinner.getSelectedIndex()).getCard_type().equalsIgnoreCase("S"))
            {
                Log.e("Serial", MyUtils.getDecimal(MyUtils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID))));

                if(writerSerial)
                {

                    // The serial goes to selected_student_id, which the row tap set while opening
                    // the write dialog that made writerSerial true.
                    sendSerialtoDB((selected_student_id), MyUtils.getDecimal(MyUtils.ByteArrayToHexString(intent.getByteArrayExtra(
                            NfcAdapter.EXTRA_ID))));
                } else
                {
                    matchCard(MyUtils.getDecimal(MyUtils.ByteArrayToHexString(intent.getByteArrayExtra(NfcAdapter.EXTRA_ID))));
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        new SweetAlertDialog(NfcManagerActivity.this, SweetAlertDialog.WARNING_TYPE).setTitleText("Close Application!").setContentText(
                "Are you sure? You want to close.").showCancelButton(true).setCancelText("No!").setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .setConfirmText("Yes!").setConfirmClickListener((dialog) ->
                {
                    finish();
                }).show();
    }

    /**
     * The scan compares the tag value to each entry's card without regard to case. The first match
     * shows InfoDialog with type value, name and class name; the toast appears only after the last
     * index fails to match. With an empty cardList the loop never runs and nothing is shown.
     */
    private void matchCard(String tag_value)
    {
        for(int i = 0; i < cardList.size(); i++)
        {
            if(cardList.get(i).getCard().equalsIgnoreCase(tag_value))
            {
                InfoDialog.show((FragmentActivity) mContext, cardType.get(typeSpinner.getSelectedIndex()).getValue(), cardList.get(i).getName(), cardList.get(i).getClass_name(), "", "", "", "");

                break;
            } else if(i == cardList.size() - 1)
            {
                MyUtils.showToast(NfcManagerActivity.this, "Card Not Found in this List", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
            }
        }
    }

    /**
     * "type" and the "dt" object are required, so a missing one throws JSONException and ends in
     * the "No Data" toast. Every inner key is optional and keeps its empty or zero default when
     * absent.
     */
    private void showCardInfoFromJson(String jsonString_student)
    {
        // variable to store card data
        String card_type = "";
        int card_number = 0;
        int id = 0;
        String name = "";
        String gender = "";
        String grade = "";
        String parent_phone = "";
        String employee_id="";
        String vehicle_number="";
        // try parse json string
        try
        {

            // start parse card json string
            JSONObject jsonObject = new JSONObject(jsonString_student);
            card_type = jsonObject.getString("type");

            JSONObject jsonObject_temp = jsonObject.getJSONObject("dt");
            // check json has card number
            if(jsonObject_temp.has("cn"))
            {
                // get card number
                card_number = jsonObject_temp.getInt("cn");
            }
            // check json has id
            if(jsonObject_temp.has("id"))
            {
                // get id
                id = jsonObject_temp.getInt("id");
            }
            // check json has name
            if(jsonObject_temp.has("nm"))
            {
                // get name
                name = jsonObject_temp.getString("nm");

            }
            if(jsonObject_temp.has("gd"))
            {
                // get gender
                gender = jsonObject_temp.getString("gd");

            }
            if(jsonObject_temp.has("gr"))
            {
                // get grade
                grade = jsonObject_temp.getString("gr");

            }
            if(jsonObject_temp.has("ph"))
            {
                // get parent phone
                parent_phone = jsonObject_temp.getString("ph");

            }
            if(jsonObject_temp.has("em_id"))
            {
                // get employee id
                employee_id = jsonObject_temp.getString("em_id");

            }
            if(jsonObject_temp.has("vehicle_number"))
            {
                // get vehicle number
                vehicle_number = jsonObject_temp.getString("vehicle_number");

            }
            InfoDialog.show((FragmentActivity) mContext, card_type,name,gender,grade,parent_phone,employee_id,vehicle_number);


            // end of parse card json string
        } catch(JSONException err)
        {
            // if parse json card string error happen tell to user
            MyUtils.showToast(mContext, "No Data", Toast.LENGTH_SHORT, true, ToastMode.ERROR);
            err.printStackTrace();
        }
    }


    /**
     * Both the cancel and the dismiss listener reset writerSerial, so write mode ends when the
     * user backs out and also when sendSerialtoDB dismisses the dialog after success.
     */
    private void processButtonForTagWritePress()
    {
        // while this dialog is open, the next scanned tag's serial is saved for the selected student
        writerSerial = true;

        writeDialog = new AlertDialog.Builder(this).setTitle("Touch NFC card to write data of " + card_tag_name).setOnCancelListener((dialog) ->
        {
            writerSerial = false;
        }).setOnDismissListener((dialog) ->
        {
            writerSerial = false;
        }).create();
        writeDialog.show();
    }

    private void hideKeyboard(Activity activity)
    {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, to get a window token from.
        if(view == null)
        {
            view = new View(activity);
        }
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Results are forwarded to the permission helper, which drives the OnPermissionCallback
     * methods this class implements.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(@NonNull String[] permissionName)
    {
        Log.i("onPermissionGranted", "Permission(s) " + Arrays.toString(permissionName) + " Granted");
    }

    @Override
    public void onPermissionDeclined(@NonNull String[] permissionName)
    {
        Log.i("onPermissionDeclined", "Permission(s) " + Arrays.toString(permissionName) + " Declined");

    }

    @Override
    public void onPermissionPreGranted(@NonNull String permissionsName)
    {

        Log.i("onPermissionPreGranted", "Permission( " + permissionsName + " ) preGranted");
    }

    /**
     * The dialog lists, one per line, every permission from MULTI_PERMISSIONS still declined, not
     * only the one named in the callback. The StringBuilder argument is only its starting
     * capacity.
     */
    @Override
    public void onPermissionNeedExplanation(@NonNull String permissionName)
    {
        Log.i("NeedExplanation", "Permission( " + permissionName + " ) needs Explanation");
        neededPermission = PermissionHelper.declinedPermissions(mContext, MULTI_PERMISSIONS);
        StringBuilder builder = new StringBuilder(neededPermission.length);
        if(neededPermission.length > 0)
            for(String permision : neededPermission)
            {
                builder.append(permision).append("\n");
            }
        AlertDialog dialog = getAlertDialog(neededPermission, builder.toString());
        if(!dialog.isShowing())
        {
            dialog.show();
        }
    }

    @Override
    public void onPermissionReallyDeclined(@NonNull String permissionName)
    {
        Log.i("ReallyDeclined", "Permission " + permissionName + " can only be granted from settingsScreen");
    }

    @Override
    public void onNoPermissionNeeded()
    {
        Log.i("onNoPermissionNeeded", "Permission(s) not needed");
    }


    /**
     * Both overloads share one explanationDialog, and each call replaces its button action and
     * message, so the latest call decides what "Request" asks for.
     */
    public AlertDialog getAlertDialog(final String[] permissions, String permissionString)
    {
        if(explanationDialog == null)
        {
            explanationDialog = new AlertDialog.Builder(mContext).setTitle("Permission Needs Explanation").create();
        }
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", (dialog, which) -> NfcManagerActivity.this.permissionHelper
                .requestAfterExplanation(permissions));
        explanationDialog.setMessage("Permissions need explanation (" + permissionString + ")");
        return explanationDialog;
    }

    public AlertDialog getAlertDialog(final String permission)
    {
        if(explanationDialog == null)
        {
            explanationDialog = new AlertDialog.Builder(mContext).setTitle("Permission Needs Explanation").create();
        }
        explanationDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", (dialog, which) -> NfcManagerActivity.this.permissionHelper
                .requestAfterExplanation(permission));
        explanationDialog.setMessage("Permission need explanation (" + permission + ")");
        return explanationDialog;
    }

    /**
     * The upload happens in two stages: onSuccess only turns the loading dialog into success or
     * error, and the local list changes in the confirm listener once the user accepts the success
     * message. A server status other than "success" shows the server's message and changes
     * nothing.
     */
    private void sendSerialtoDB(final String student_id, final String serial)
    {
        if(Network.isAvailable(mContext))
        {
            String url = getResources().getString(R.string.url);
            RequestParams params = new RequestParams();
            params.put("student_id", student_id);
            params.put("serial_number", serial);
            // Type, company id and unit id come from the current selections. company_id and
            // unit_id are set by the school spinner, or by setSchoolsList for the first
            // school.
            params.put("type", cardType.get(typeSpinner.getSelectedIndex()).getValue());
            params.put("company_id", company_id);
            params.put("unit_id", unit_id);
            MyHttpClient.post(mContext, url + "update_student_card_v14", params, new AsyncHttpResponseHandler()
            {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    Log.e("Error", responseBody != null ? new String(responseBody) : String.valueOf(error));
                    loadingDialog.setError("Sorry", "Error occurred please try again");

                }

                @Override
                public void onFinish()
                {
                    super.onFinish();

                }

                @Override
                public void onStart()
                {
                    super.onStart();
                    loadingDialog.showDialog((dialog) ->
                            {
                                MyHttpClient.cancel(mContext);
                                dialog.dismiss();
                            });
                    loadingDialog.setConfirmListner((dialog) ->
                    {
                        // The success branch is the one that updates the local copy. Every
                        // list entry whose id matches the student (ignoring case) gets the new
                        // serial, so the list changes without a reload.
                        if(dialog.getAlerType() == SweetAlertDialog.SUCCESS_TYPE)
                        {
                            loadingDialog.hideDialog();
                            // Dismissing writeDialog runs its dismiss listener, which sets
                            // writerSerial back to false.
                            writeDialog.dismiss();

                            for(CardList card : cardList)
                            {
                                if(card.getId().equalsIgnoreCase(student_id))
                                {
                                    card.setCard(serial);
                                }
                            }
                            // filterlist holds the same CardList objects as cardList (filter
                            // copies references, not entries), so the new serial also appears in
                            // the filtered view.
                            if(search_view.getQuery().toString().equalsIgnoreCase(""))
                            {
                                setCardList(false);
                            } else
                            {
                                setCardList(true);

                            }
                        } else
                            if(dialog.getAlerType() == SweetAlertDialog.ERROR_TYPE)
                            {
                                loadingDialog.hideDialog();
                            }
                    });
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                    Log.e("Get Cards", "" + new String(responseBody));
                    try
                    {
                        cardUpdateModel = CardUpdateModel.parseJson(new String(responseBody));

                        if(cardUpdateModel.getStatus().equalsIgnoreCase("success"))
                        {
                            loadingDialog.setSuccess("Success", cardUpdateModel.getMessage());

                        } else
                        {
                            loadingDialog.setError("Sorry", cardUpdateModel.getMessage());

                        }
                    } catch(Exception e)
                    {
                        {
                            // A parse failure logs the raw body; responseBody is non-null in this
                            // success callback, unlike in onFailure where it is checked.
                            Log.e("Error", new String(responseBody));
                            loadingDialog.setError("Sorry", "List Reponse Parse Error" + e.getMessage());

                        }
                    }

                }
            });
        } else
        {

            MyUtils.showToast(mContext, getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG, true, ToastMode.ERROR);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is handed to the permission helper as well, after the normal
        // activity-result handling.
        permissionHelper.onActivityForResult(requestCode);
    }

    /**
     * studentList is the very list passed in (cardList or filterlist) and is what the rows show;
     * arraylist is a separate snapshot that the adapter's own filter rebuilds from.
     */
    private class ListViewAdapter extends RecyclerView.Adapter<ListViewAdapter.MyViewHolder>
    {
        Context mContext;
        LayoutInflater inflater;
        private List<CardList> studentList = null;
        private ArrayList<CardList> arraylist;

        public ListViewAdapter(Context context, List<CardList> studentList)
        {
            mContext = context;
            this.studentList = studentList;
            inflater = LayoutInflater.from(mContext);
            this.arraylist = new ArrayList<>();
            this.arraylist.addAll(studentList);
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflate the custom layout
            View contactView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);

            // Return a new holder instance
            return new MyViewHolder(contactView, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
        {
            holder.name.setText(studentList.get(position).getName());
            // A card value of "0" is treated as not yet encoded: the row is black and a tap opens
            // the write dialog at once. Any other value is gray and asks before overwriting.
            if(studentList.get(position).getCard().equalsIgnoreCase("0"))
            {
                holder.name.setTextColor(Color.BLACK);
                holder.name.setOnClickListener((view) ->
                {
                    // The click reads studentList at the position bound here, so it relies on the
                    // list not changing between binding and the tap.
                    card_tag_value = studentList.get(position).getCard();
                    card_tag_name = studentList.get(position).getName();

                    Animation animation1 = new AlphaAnimation(0.5f, 1.0f);
                    animation1.setDuration(2000);
                    view.startAnimation(animation1);

                    hideKeyboard((Activity) mContext);
                    processButtonForTagWritePress();
                    // This is set just after the write dialog opens, which is still before any tag
                    // intent can arrive, because both run within the same click on the UI thread.
                    selected_student_id = studentList.get(position).getId();

                });
            } else
            {
                holder.name.setTextColor(Color.GRAY);
                holder.name.setOnClickListener((view) ->
                {

                    // The same dialog field serves the logout prompt, so any open one is dismissed
                    // and dropped before this one replaces it.
                    if(dialog != null)
                    {
                        dialog.dismissWithAnimation();
                        dialog = null;

                    }
                    dialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);

                    dialog.setTitleText("Alert!").setContentText("Card already Encoded. Are you sure you want to overwrite?").setConfirmText(
                            "Yes").setConfirmClickListener(sDialog ->
                    {
                        card_tag_value = studentList.get(position).getCard();
                        card_tag_name = studentList.get(position).getName();

                        Animation animation1 = new AlphaAnimation(0.5f, 1.0f);
                        animation1.setDuration(2000);
                        view.startAnimation(animation1);

                        hideKeyboard((Activity) mContext);
                        processButtonForTagWritePress();
                        selected_student_id = studentList.get(position).getId();

                        sDialog.dismissWithAnimation();

                    }).setCancelText("No").setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();

                });
            }
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount()
        {
            return studentList.size();
        }

        // Filter Class
        public void filter(String charText)
        {
            charText = charText.toLowerCase(Locale.getDefault());
            studentList.clear();
            if(charText.length() == 0)
            {
                studentList.addAll(arraylist);
            } else
            {
                for(CardList cw : arraylist)
                {
                    if(cw.getName().toLowerCase(Locale.getDefault()).contains(charText))
                    {
                        studentList.add(cw);
                    }
                }
            }
            notifyDataSetChanged();
            if(getItemCount() > 0)
            {
                card_tag_value = studentList.get(0).getCard();
            }
        }

        @Override
        public long getItemId(int position)
        {
            // Ids equal positions, so an entry's id changes whenever the list is reordered or
            // filtered.
            return position;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder
        {
            TextView name;

            public MyViewHolder(View itemView, int viewType)
            {
                super(itemView);
                name = itemView.findViewById(R.id.student_name);

            }
        }

    }
}
