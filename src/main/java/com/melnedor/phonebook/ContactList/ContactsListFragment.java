/*
 * Shows a swipeable set of contact pages, one for each group handed over by the hosting pager
 * activity, with a toolbar tab of actions and a search box that filters the visible page.
 * Selecting a page pushes its group id, name and index back to the activity and, for ordinary
 * groups, loads that group's info row on a worker thread that reports back through a handler. Each
 * page view queries its own contacts on a worker thread and builds a list or grid when its handler
 * receives them. The melody dialog, the picker results and insertMelody share checkedMelody and
 * groupInfo: a choice is written to the group-info table and to the custom ringtone of each
 * contact on the current page, then a success dialog is shown.
 */
package com.melnedor.phonebook.ContactList;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnedor.Adapter.ContactAdapter;
import com.melnedor.Setting.Setting;
import com.melnedor.Setting.SettingElse;
import com.melnedor.Setting.SettingUtility;
import com.melnedor.Util.Contact.ContactsUtility;
import com.melnedor.Util.IconUtil;
import com.melnedor.Util.Utility;
import com.melnedor.common.adapter.IndexDataAdapter;
import com.melnedor.common.data.Contact;
import com.melnedor.common.data.Group;
import com.melnedor.common.data.IndexData;
import com.melnedor.common.util.Const;
import com.melnedor.database.GroupInfo;
import com.melnedor.database.GroupInfoUtility;
import com.melnedor.lib.R;
import com.melnedor.view.MenuImageListView;
import com.melnedor.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends Fragment {
    /**
     * Position of the page currently shown. It is static, so every instance of this fragment
     * shares it; gIDHandler, the search listener, the mail button and insertMelody all read it as
     * "the current page".
     */
    private static int kanaIndex;
    private ViewPager mViewPager;
    private ContactsListPagerActivity pagerActivity;
    private Toolbar toolbar;
    private int height;
    private int width;
    private long mainGId;
    private String mainGName;
    private boolean indexFlag;
    protected EditText etSearch;
    private String searchWord;
    private GroupInfo groupInfo;
    private String checkedMelody;
    private ArrayList<Group> groups;
    /**
     * Page views indexed by pager position. An entry stays null until the pager instantiates that
     * page, which is why the search listener checks the entry before using it.
     */
    private ContactsListView[] contactsListViews;
    private ProgressDialog progressDialog;
    private AlertDialog dialog;
    Fragment fragment;
    /**
     * Runs on the thread that created the fragment. Group info is accepted only if arg1 still
     * equals the current page, so a slow load is dropped when the user has moved on; for example,
     * a load started on page 2 that finishes after a swipe to page 3 carries arg1 = 2 and leaves
     * groupInfo untouched.
     */
    private Handler gIDHandler = new Handler() {
        public void handleMessage(Message message) {
            if (message.arg1 == kanaIndex) {
                groupInfo = (GroupInfo)message.obj;
            }
        }
    };

    /**
     * The insertMelody worker posts here so that the success dialog is built on the main thread
     * rather than on the worker.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            endMessage();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a ContactsListPagerActivity; any other activity makes this cast throw.
        pagerActivity = (ContactsListPagerActivity)getActivity();
        searchWord = null;
        checkedMelody = null;
        mainGId = pagerActivity.getMainGId();
        mainGName = pagerActivity.getMainGName();
        kanaIndex = pagerActivity.getKanaIndex();
        groups = pagerActivity.getAg();
        // When the activity supplies no group list (null), a single page is built from the main
        // group id and name, so the pager and the view array still have one slot.
        if (groups != null) {
            contactsListViews = new ContactsListView[groups.size()];
        } else {
            groups = new ArrayList<Group>();
            Group group = new Group(Long.valueOf(mainGId), mainGName, 1);
            groups.add(group);
            contactsListViews = new ContactsListView[groups.size()];
        }
        
        fragment = this;
        // ディスプレイの解像度を取得
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // The screen width and height feed the tab view and the loading view; the width also
        // drives each page's adapter and the grid column arithmetic.
        width = point.x;
        height = point.y;
        
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is
        // present in the layout.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        View fragmentView = inflater.inflate(R.layout.contact_list, container);
        
        
        SettingUtility.setBackGroundColor(fragmentView, getActivity());
        toolbar = (Toolbar)fragmentView.findViewById(R.id.tb_list);
        SettingUtility.setToolBarColor(toolbar, getActivity());

        indexFlag = SettingElse.getListIndex(getActivity());

        // Value passed to TopTabView: 2 for non-positive group ids, 3 when the id is positive and
        // any group in the list has the OS flag, and 4 otherwise. For example, mainGId 5 with no
        // OS-flagged group gives 4, and the melody button is added below.
        int cacheWriteType = 0;
        int id = 4;
        boolean hasDefaultGMelody = false;
        // The loop checks every group in the pager, not only the current one, so a single
        // OS-flagged group is enough to hide the melody button for all pages.
        if (mainGId > 0) {
            for (int i = 0; i < groups.size(); i++) {
                if (groups.get(i).isOsFlag()) {
                    hasDefaultGMelody = true;
                    id = 3;
                    break;
                }
            }
        } else {
            id = 2;
        }
        final TopTabView ttv = new TopTabView(getActivity(), width, height, id, cacheWriteType, false);
        // Starts the person screen for the current group with -1 as the person id. Request code 4
        // has no branch of its own in onActivityResult.
        ttv.addPanelTextButtonView(IconUtil.getAddIconForTab(getActivity()), getString(R.string.menuCreatePeople), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".peopleActivity");
                intent.putExtra("gId", mainGId);
                intent.putExtra("gName", mainGName);
                intent.putExtra("pId", -1L);
                startActivityForResult(intent, 4);
            }
        });
        // Hands the mail picker the current group and page index; starred is passed as false.
        ttv.addPanelTextButtonView(IconUtil.getSendIconForTab(getActivity()), getString(R.string.sendEmail), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getActivity().getPackageName(), "com.melnedor.Activity.MailPickerActivity");
                intent.putExtra("gId", mainGId);
                intent.putExtra("gName", mainGName);
                intent.putExtra("starred", false);
                intent.putExtra("kanaIndex", kanaIndex);
                startActivity(intent);
            }
        });
        // The upload and melody buttons appear only for positive group ids. The melody button is
        // also omitted when any group has the OS flag, which matches afterPageChanged loading
        // group info only for groups without that flag.
        if (mainGId > 0) {
            ttv.addPanelTextButtonView(IconUtil.getUploadIconForTab(getActivity()), getString(R.string.shelfRegistration), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity().getPackageName(), getActivity().getPackageName() + ".ShelfRegistrationActivity");
                    intent.putExtra("gId", mainGId);
                    intent.putExtra("gName", mainGName);
                    startActivityForResult(intent, 4);
                }
            });
            
            if (!hasDefaultGMelody) {
                ttv.addPanelTextButtonView(IconUtil.getPlayIconForTab(getActivity()), getString(R.string.setGroupMelody), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewRingtoneDialog();
                    }
                });
            }
        }
        ((LinearLayout)fragmentView.findViewById(R.id.llTab)).addView(ttv);
        // The page count is fixed from groups.size() when the view is created and does not change
        // afterwards.
        final MainAdapter adapter = new MainAdapter(getActivity(), groups.size());
        mViewPager = (ViewPager)fragmentView.findViewById(R.id.pagerMain);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                
            }
            public void onPageScrollStateChanged(int state) {
                
            }
            // Updates the current group, then dispatches a synthetic ACTION_CANCEL at (0, 0) to
            // the pager so that any touch sequence still running across the page switch ends as
            // cancelled.
            public void onPageSelected(int position) {
                afterPageChanged(position);
                long downTime = SystemClock.uptimeMillis();
                long eventTime = SystemClock.uptimeMillis();
                int action = MotionEvent.ACTION_CANCEL;
                float x = 0;
                float y = 0;
                int metaState = 0;
                mViewPager.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, action, x, y, metaState));
            }
        });
        mViewPager.setAdapter(adapter);
        // Jumps to the saved page without animation. afterPageChanged is called directly because
        // the listener may not fire for the initial item, and the toolbar title and group info
        // must still be set for the first page shown.
        mViewPager.setCurrentItem(kanaIndex,false);
        afterPageChanged(kanaIndex);

        etSearch = (EditText) fragmentView.findViewById(R.id.etContactList);
        // For one particular package name the search box is hidden and searchWord stays null; for
        // every other package the search box is set up with a hint and an icon.
        if (!getActivity().getPackageName().equals("com.ralnoTia")) {
            // searchWord is set to "" before the watcher is attached, so the equals check in
            // afterTextChanged never runs on null.
            searchWord = "";
            etSearch.setHint(R.string.search);
            etSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_search_grey600_24dp, 0);
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Skips the work when the text has not actually changed. Only the current page
                    // is filtered; other pages keep whatever list they last showed until text
                    // changes again while they are current.
                    if (!searchWord.equals(s.toString())) {
                        searchWord = s.toString();
                        if (contactsListViews != null) {
                            if (contactsListViews[kanaIndex] != null) {
                                contactsListViews[kanaIndex].setSearchList(searchWord);
                            }
                        }
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
        } else {
            etSearch.setVisibility(View.GONE);
        }
        return fragmentView;
    }
    
    /**
     * Makes the page at position current: it copies that group's id and name into the fields,
     * stores them and the index in the activity so onCreateView reads them back next time, and
     * retitles the toolbar.
     */
    private void afterPageChanged(int position) {
        mainGId = groups.get(position).getId();
        mainGName = groups.get(position).getName();
        kanaIndex = position;

        pagerActivity.setMainGId(mainGId);
        pagerActivity.setMainGName(mainGName);
        pagerActivity.setKanaIndex(kanaIndex);
        toolbar.setTitle(mainGName);

        // Group info is read only for positive ids of groups without the OS flag. For any other
        // page, groupInfo stays null.
        groupInfo = null;
        if (mainGId > 0 && !groups.get(position).isOsFlag()) {
            // The id and position are captured in finals so the worker reports the page it was
            // started for; gIDHandler compares that position with kanaIndex.
            final long loadGId = mainGId;
            final int loadIndex = position;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The private phoneBook database is opened and closed for each load. Any
                        // exception is only printed and no message is sent, so groupInfo stays
                        // null for that page.
                        SQLiteDatabase db = getActivity().openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
                        GroupInfo gi = GroupInfoUtility.getGroupInfo(db, loadGId);
                        db.close();
                        Message message = new Message();
                        message.obj = gi;
                        message.arg1 = loadIndex;
                        gIDHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Builds page views on demand from the shared groups list and the page count fixed at
     * construction; the context argument is not kept.
     */
    private class MainAdapter extends PagerAdapter{
        private int numViews;
        public MainAdapter(Context context, int size) {
            this.numViews = size;
        }
        @Override
        public int getCount() {
            return numViews;
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ViewPager pager = (ViewPager) container;
            // ViewPager上にUIを骨子
            Group group = groups.get(position);
            ContactsListView view = new ContactsListView(getActivity(), group);
            contactsListViews[position] = view;
            pager.addView(view , 0);

            // 生成したView自体をKeyとして管理
            return view;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ViewPager pager = (ViewPager) container;
            // Only the pager child is removed; the array slot keeps pointing at the detached view
            // until instantiateItem replaces it.
            pager.removeView((View) object);
        }
        // instantiateItemが返したKeyに対して生成したViewであるか判定する
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (View) object;
        }
        // 以降のメソッドは暫定的に実装（必須ではない）
        @Override
        public void finishUpdate(View container) {
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            // Returning null means the pager keeps no adapter state across recreation.
            return null;
        }
        @Override
        public void startUpdate(View container) {
        }
    }

    /**
     * One page of the pager. Construction inflates the page layout, shows a loading view and
     * starts a background contact query; setPeopleList then swaps in a list or grid. contacts
     * holds the full result and viewContacts the current search subset.
     */
    public class ContactsListView extends LinearLayout {
        private long gId;
        private String gName;
        private int index;

        private String kanaWhere;
        private LinearLayout llMainView;
        private List<Contact> contacts;
        private List<Contact> viewContacts;
        private ListView listView;
        private ListView lvIndex;

        public String getKanaWhere() {
            return kanaWhere;
        }
        public List<Contact> getListContact(){
            return contacts;
        }
        public ContactsListView(Context context, Group group) {
            super(context);

            gId = group.getId();
            gName = group.getName();
            // The group's kana index is used only when the group id is -3, to build the where
            // clause.
            index = group.getKanaIndex();

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.contact_list_view, null);

            setPagerView(ll);

            this.addView(ll);
        }

        /**
         * The side index list always starts hidden and is styled only when the index setting is
         * on; setPeopleList makes it visible once contacts have loaded.
         */
        private void setPagerView(LinearLayout ll) {
            lvIndex = (ListView)ll.findViewById(R.id.lvIndex);
            lvIndex.setVisibility(View.GONE);
            if (indexFlag) {
                lvIndex.setDivider(null);
                lvIndex.setCacheColorHint(Color.argb(0, 0, 0, 0));
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
                        SettingElse.getListIndexWidth(getActivity()),LinearLayout.LayoutParams.MATCH_PARENT);
                lvIndex.setLayoutParams(lp);
                SettingUtility.setSideColor(lvIndex, getActivity());
            }

            // Pages whose group id is -3 are filtered with a clause from Utility.getKanaWhere for
            // this page's index; every other id queries with a null where.
            if (gId == -3) {
                kanaWhere = Utility.getKanaWhere(index, getActivity());
            }

            llMainView = (LinearLayout)ll.findViewById(R.id.llMainView);
            llMainView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The loading view is a placeholder that setPeopleList removes when the results
            // arrive.
            llMainView.addView(Utility.getLoadingView(getActivity(), width));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String where = null;
                    if (gId == -3) {
                        where = kanaWhere;
                    }

                    List<Contact> listPeople = null;
                    // Organization groups are queried by group name; every other group is queried
                    // by id, with the optional kana clause and the index setting.
                    if (gId == Const.GROUP_ORGANIZATION) {
                        listPeople = ContactsUtility.getContactsForOrganization(getActivity(), gName);
                    } else {
                        listPeople = ContactsUtility.getContacts(getActivity(),Long.valueOf(gId), gName, false, where, false, indexFlag);
                    }

                    Message message = new Message();
                    message.obj = listPeople;
                    setPLHandler.sendMessage(message);
                }
            }).start();
        }

        /**
         * Created on the thread that builds the view, so setPeopleList runs there and can touch
         * the views safely.
         */
        private Handler setPLHandler = new Handler() {
            public void handleMessage(Message message) {
                setPeopleList((List<Contact>) message.obj);
            }
        };

        /**
         * Stores the full list for later searching and for the melody update, clears the
         * placeholder, and shows either an empty message or a list or grid, depending on the
         * display setting.
         */
        public void setPeopleList(List<Contact> listPeople) {
            try {
                contacts = listPeople;
                if (llMainView.getChildCount() > 0) {
                    llMainView.removeAllViews();
                }

                if (contacts == null || contacts.size() == 0) {
                    TextView floor = new TextView(getActivity());
                    floor.setText(getActivity().getString(R.string.emptyPeople));
                    SettingUtility.setTextInfo(floor, getActivity());
                    llMainView.addView(floor);
                    // With no contacts the side index stays hidden, because there is nothing to
                    // index.
                    lvIndex.setVisibility(View.GONE);
                } else {
                    // The display setting chooses a ListView with an optional side index, or a
                    // GridView of contacts.
                    if (SettingUtility.confViewListView(getActivity())) {
                        listView = new ListView(getActivity());
                        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
                        listView.setFastScrollEnabled(true);
                        listView.setDivider(Setting.getDividerDrawable(getActivity()));
                        listView.setDividerHeight((int)getResources().getDimensionPixelSize(R.dimen.dip1));
                        ContactAdapter ca = new ContactAdapter(getActivity(),contacts,width,1);
                        ca.setIndexFlag(indexFlag);
                        listView.setAdapter(ca);
                        llMainView.addView(listView);

                        if (indexFlag) {
                            // Index entries are derived from the loaded contacts and tied to this
                            // listView. The adapter is set only when data comes back, but the
                            // index list is made visible in either case.
                            final List<IndexData> listData = ContactsUtility.getIndexDataList(contacts,listView);
                            if (listData != null) {
                                IndexDataAdapter ida  = new IndexDataAdapter(getActivity(),listData,SettingUtility.getSideTextColor(getActivity()), SettingElse.getListIndexWidth(getActivity()));
                                lvIndex.setAdapter(ida);
                            }
                            lvIndex.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Four columns normally and six when the width is over 800 px, each column
                        // being width divided by the column count; for example, 1080 / 6 = 180 and
                        // 720 / 4 = 180.
                        int columnCount = 4;
                        if (width > 800) {
                            columnCount = 6;
                        }
                        int colWidth = width/columnCount;
                        GridView gridView = new GridView(getActivity());
                        gridView.setColumnWidth(colWidth);
                        gridView.setFastScrollEnabled(true);
                        gridView.setNumColumns(columnCount);

                        // Adapter mode 6 is used for the grid and mode 1 for the list, as in
                        // setSearchList.
                        ContactAdapter ca = new ContactAdapter(getActivity(),contacts,width,6);
                        gridView.setAdapter(ca);
                        llMainView.addView(gridView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        /**
         * Rebuilds the page from the full contact list. A blank keyword, as judged by
         * Utility.checkSpace, restores every contact, while any other keyword uses the filtered
         * subset. In list mode the listView created by setPeopleList is reattached rather than
         * recreated.
         */
        protected void setSearchList(String keyword) {
            try {
                if (llMainView.getChildCount() > 0) {
                    llMainView.removeAllViews();
                }

                if (!Utility.checkSpace(keyword)){
                    viewContacts = Utility.getSearchContactList(getActivity(),contacts,keyword);
                } else {
                    viewContacts = contacts;
                }
                
                // Only a null result shows the empty message; an empty non-null subset still goes
                // to an adapter.
                if (viewContacts == null) {
                    TextView floor = new TextView(getActivity());
                    floor.setText(getActivity().getString(R.string.emptyPeople));
                    SettingUtility.setTextInfo(floor, getActivity());
                    llMainView.addView(floor);
                } else {
                    if (SettingUtility.confViewListView(getActivity())) {
                        listView.setFastScrollEnabled(true);
                        listView.setCacheColorHint(Color.argb(0, 0, 0, 0));
                        listView.setDivider(getActivity().getResources().getDrawable(Setting.getDividerLine(getActivity())));
                        
                        ContactAdapter ca = new ContactAdapter(getActivity(),viewContacts,width,1);
                        // The side index appears only when the index setting is on and the keyword
                        // is blank, because its adapter was built from the unfiltered contacts in
                        // setPeopleList.
                        boolean showIndex = true;
                        if (indexFlag) {
                            if (Utility.checkSpace(keyword)) {
                                lvIndex.setVisibility(View.VISIBLE);
                            } else {
                                lvIndex.setVisibility(View.GONE);
                                showIndex = false;
                            }
                        } else {
                            showIndex = false;
                        }
                        ca.setIndexFlag(showIndex);
                        listView.setAdapter(ca);
                        llMainView.addView(listView);
                    } else {
                        // Uses the same column rule as setPeopleList: 4 columns, or 6 above 800
                        // px.
                        int columnCount = 4;
                        if (width > 800) {
                            columnCount = 6;
                        }
                        int colWidth = width/columnCount;
                        GridView gridView = new GridView(getActivity());
                        gridView.setColumnWidth(colWidth);
                        gridView.setNumColumns(columnCount);
                        gridView.setFastScrollEnabled(true);

                        ContactAdapter ca = new ContactAdapter(getActivity(),viewContacts,width,6);
                        gridView.setAdapter(ca);
                        llMainView.addView(gridView);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Builds the group-melody menu. Each entry first dismisses the dialog, which relies on the
     * dialog field being assigned below before it is shown. The system picker returns with request
     * code 10 and the ringtone screen with result code 3; both reach insertMelody via
     * onActivityResult.
     */
    private void viewRingtoneDialog() {
        try {
            MenuImageListView ml = new MenuImageListView(getActivity());
            ml.setWidth(width);
            ml.setTextSize(18);
            ml.addList(getActivity().getString(R.string.toRingtone), R.drawable.ic_play_arrow_grey600_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent1 = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    intent1.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                    // The current group melody is preselected in the system picker unless there is
                    // no group info or it holds the value that insertMelody stores for the default
                    // choice.
                    if (groupInfo != null && !groupInfo.getMelody().equals("gphonenonemelody")) {
                        intent1.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(groupInfo.getMelody()));
                    }
                    fragment.startActivityForResult(intent1, 10);
                }
            });
            
            ml.addList(getActivity().getString(R.string.defaultMelody), R.drawable.ic_play_arrow_grey600_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The default choice is recorded as the default-ringtone label. insertMelody
                    // turns it into the stored marker in the group info and into a null custom
                    // ringtone on each contact.
                    checkedMelody = getString(R.string.defaultRingtone);
                    insertMelody();
                }
            });
            ml.addList(getActivity().getString(R.string.silent), R.drawable.ic_close_grey600_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Silent is stored as the string form of Utility.getSilentUri.
                    checkedMelody = Utility.getSilentUri(getActivity()).toString();
                    insertMelody();
                }
            });
            ml.addList(getActivity().getString(R.string.sdcardMelody), R.drawable.ic_play_arrow_grey600_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent =new Intent();
                    intent.setClassName(getActivity().getPackageName(), "com.melnedor.Activity.RingtoneActivity");
                    // Tells the ringtone screen the current state: mId -1 with an empty URI when
                    // no melody is set, -2 with the URI when it is the silent URI, and 1 with the
                    // URI otherwise.
                    if (groupInfo == null || groupInfo.getMelody().equals("gphonenonemelody")) {
                        intent.putExtra("mId", -1L);
                        intent.putExtra("mUri", "");
                    } else if (Utility.getSilentUri(getActivity()).toString().equals(groupInfo.getMelody())) {
                        intent.putExtra("mId", -2L);
                        intent.putExtra("mUri", groupInfo.getMelody());
                    } else {
                        intent.putExtra("mId", 1L);
                        intent.putExtra("mUri", groupInfo.getMelody());
                    }
                    
                    fragment.startActivityForResult(intent, 3);
                }
            });
            // Opens a fixed web page in a browser through ACTION_VIEW.
            ml.addListDetail(getString(R.string.downloadSilent),getString(R.string.downloadSilentDetail), R.drawable.ic_info_grey600_24dp, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Uri uri = Uri.parse("http://goo.gl/JK5I9");
                    Intent internetIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(internetIntent);
                }
            });
            
            // The cancel button has an empty listener, so it only closes the dialog.
            dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.set_group_melody)).setView(ml)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects checkedMelody to be set. It shows a cancelable progress dialog, then on a worker
     * writes the melody into the group-info row and batch-updates the custom ringtone of the
     * current page's contacts. Finally it posts to handler for the success dialog and dismisses
     * the progress dialog.
     */
    public void insertMelody() {
        try {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(0);
            progressDialog.setMessage(getActivity().getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Without group info nothing is written, but the success message is still
                    // posted below.
                    if (groupInfo != null) {
                        if (checkedMelody.equals(getString(R.string.defaultRingtone))) {
                            groupInfo.setMelody("gphonenonemelody");
                        } else {
                            groupInfo.setMelody(checkedMelody);
                        }
                        SQLiteDatabase db = getActivity().openOrCreateDatabase("phoneBook", Context.MODE_PRIVATE, null);
                        GroupInfoUtility.update(db, groupInfo);
                        db.close();
                        
                        List<Contact> listContacts = null;
                        if (contactsListViews != null) {
                            // Uses the page's full contact list, not the search subset, so the
                            // melody reaches the whole group even while a search is active.
                            listContacts = contactsListViews[kanaIndex].getListContact();
                        }
                        if (listContacts != null) {
                            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
                            ContentProviderOperation.Builder builder = null;
                            boolean dflag = false;
                            if (checkedMelody.equals(getString(R.string.defaultRingtone))) {
                                dflag = true;
                            }
                            // Queues an update only for contacts whose ringtone differs from
                            // checkedMelody. For example, with three contacts of which one already
                            // has checkedMelody, two operations are queued. For the default choice
                            // a contact with a null ringtone still counts as different and is
                            // rewritten to null.
                            for (int i = 0; i < listContacts.size(); i++) {
                                if (listContacts.get(i).getCustomRingtone()==null ||
                                        !listContacts.get(i).getCustomRingtone().equals(checkedMelody)) {
                                    builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
                                    builder.withSelection(ContactsContract.Contacts._ID + "=?", new String[] { Long.toString(listContacts.get(i).getContactId()) });
                                    if (dflag) {
                                        builder.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, null);
                                    } else {
                                        builder.withValue(ContactsContract.Contacts.CUSTOM_RINGTONE, checkedMelody);
                                    }
                                    operationList.add(builder.build());
                                }
                            }
                            // An empty batch is skipped; batch failures are printed and do not
                            // stop the success message.
                            if (operationList.size()>0) {
                                try {
                                    getActivity().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                } catch (OperationApplicationException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    handler.sendEmptyMessage(0);
                    progressDialog.dismiss();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread via handler after insertMelody's worker finishes.
     */
    public void endMessage() {
        Utility.showDialog(getActivity(), getActivity().getString(R.string.success));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 is handled before any request-code check. If mTitle equals the
        // default-ringtone label, that label is kept so insertMelody can recognize the default
        // choice; otherwise the chosen mUri is used. A missing mTitle throws, and the exception is
        // caught.
        if (resultCode == 3) {
            try {
                if (data == null) return;
                if (data.getStringExtra("mTitle").equals(getActivity().getString(R.string.defaultRingtone))) {
                    checkedMelody = data.getStringExtra("mTitle");
                } else {
                    checkedMelody = data.getStringExtra("mUri");
                }
                insertMelody();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // A result from the system picker with RESULT_OK. When the picked URI extra is
                // absent, toString throws, the exception is caught and nothing is saved.
                if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                        checkedMelody = uri.toString();
                        insertMelody();
                    }
                }
                
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
