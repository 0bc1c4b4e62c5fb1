/*
 * Lets the user browse external storage and pick a file, or a folder in folder mode, and returns
 * the choice with setResult code 12289. The result extras carry the parent path, the name and the
 * caller's choose state. onCreate reads the intent extras (type filter, size limit, title, start
 * folder), builds the control bar and points a FileAdapter at the start directory. onItemClick
 * either enters a directory or marks a selection, and onBarItemClick handles confirm, new folder
 * and back. currentDir, selectedFile and selectedPosition are kept in step with the adapter and
 * are saved and restored when the activity is recreated.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.browser.tr.R;
import com.uc.bordcast.CardFactory;
import com.uc.filemanager.FileAdapter;
import com.uc.filemanager.FileItem;
import com.uc.platform.StorageInfo;
import com.uc.widget.BarItem;
import com.uc.widget.OnBarItemClickListener;

import java.io.File;

import unnamed.AlertDialogBuilder;
import unnamed.FileStore;
import unnamed.ResourceManager;
import unnamed.StringUtils;

public class ActivityChooseFile extends ActivityWithUCMenu implements AdapterView.OnItemClickListener, OnBarItemClickListener {
    /**
     * Indexed by how many times a size limit was divided by 1024 in onItemClick; an int limit
     * needs at most three divisions, so the index stays within 0..3.
     */
    public static final String[] fileSizeUnits = new String[] { "B", "KB", "MB", "GB" };
    private RelativeLayout contentLayout;
    FileAdapter fileAdapter;

    private BarLayout controlBar;
    private BarItem confirmItem;
    private BarItem newFolderItem;
    private BarItem backItem;

    // 控件引用
    private ListView fileList;

    // 当前文件夹
    private File currentDir;
    // 当前被选择的文件
    private File selectedFile;

    /**
     * Opaque value read from "file_choose_state" and handed back unchanged in the result intent;
     * it is also saved across recreation.
     */
    private int chooseState;
    /**
     * Set when the "file_type" extra is "-1"; directories then become selectable and confirmable,
     * and a new folder bar item is added.
     */
    private boolean folderMode = false;
    /**
     * Byte limit from "file_maxlength"; a longer file gets a toast instead of being selected.
     */
    private int maxFileSize = -1; // -1表示不限制
    private boolean filterByType = true; // 默认过滤文件类型
    /**
     * Comma separated suffixes such as ".txt,.png", compared case-insensitively against the end of
     * file names.
     */
    private String fileType = null; // 这个文件类型是用来过滤文件用的

    /**
     * Adapter row of the current selection, or -1; saved under key "s" so onRestoreInstanceState
     * can mark the same row again.
     */
    private int selectedPosition = -1;
    
    private Toaster toaster = new Toaster(this);

    /**
     * The numbers 116, 113 and 106 serve both as ResourceManager string ids for the labels and as
     * the barcodes switched on in onBarItemClick, so a change to one must be matched in the other.
     */
    private void initControlBar(boolean hasNewFolder) {
        controlBar = (BarLayout) findViewById(R.id.controlbar);
        ResourceManager res = ResourceManager.getInstance();
        int barItemWidth = res.getDimension(R.dimen.controlbar_item_width_2);
        int barHeight = res.getDimension(R.dimen.controlbar_height);
        int barTextSize = res.getDimension(R.dimen.controlbar_text_size);
        int barItemPaddingTop = res.getDimension(R.dimen.controlbar_item_paddingTop);
        controlBar.itemsLayout.setItemSize(barItemWidth, barHeight);
        getResources();
        confirmItem = new BarItem(116);
        confirmItem.setup();
        confirmItem.setTextSize(barTextSize);
        confirmItem.setLabel(ResourceManager.getInstance().getString(116));
        confirmItem.setPaddingTop(barItemPaddingTop);
        confirmItem.setEnabled(true);
        controlBar.addItem(confirmItem);

        if (hasNewFolder) {
            newFolderItem = new BarItem(113);
            newFolderItem.setup();
            newFolderItem.setTextSize(barTextSize);
            newFolderItem.setLabel(ResourceManager.getInstance().getString(113));
            newFolderItem.setPaddingTop(barItemPaddingTop);
            newFolderItem.setEnabled(true);
            controlBar.addItem(newFolderItem);
        }

        backItem = new BarItem(106);
        backItem.setup();
        backItem.setTextSize(barTextSize);
        backItem.setLabel(ResourceManager.getInstance().getString(106));
        backItem.setPaddingTop(barItemPaddingTop);
        backItem.setEnabled(true);
        controlBar.addItem(backItem);

        // Layout and refresh run only after every item has been added.
        controlBar.itemsLayout.layout();
        controlBar.refresh();
        controlBar.setOnBarItemClickListener(this);

    }

    /**
     * 返回上级目录.
     * 
     * @return true 如果可以返回上级目录 <br />
     *         false 如果不能返回上级目录
     */
    private boolean navigateToParent() {
        // Goes up one level only when storage paths are known and the adapter's directory is not
        // the storage base path. It returns false at the base path, when the base path is empty,
        // or when no existing parent is found, and callers use that to finish or warn.
        boolean gotoParent = false;
        if (fileAdapter != null) {
            if (StorageInfo.peekInstance().hasPaths()) {
                File file = fileAdapter.getCurrentDir();
                if (file != null) {
                    String basePath = StorageInfo.peekInstance().getBasePath();
                    // An empty base path also counts as "cannot go up", so this method only climbs
                    // when a root is known.
                    if (!StringUtils.isNotEmpty(basePath) || basePath.equals(file.getPath())) return false;
                    File parent = file.getParentFile();
                    if (parent != null && parent.exists()) {
                        fileAdapter.setDirectory(parent);
                        // 设置当前根目录.
                        currentDir = parent;
                        selectedFile = null; // the choice made below is no longer shown
                        selectedPosition = -1;
                        gotoParent = true;
                    }
                }
            }
        }
        return gotoParent;
    }

    /**
     * 判断文件是否可以通过.
     * 
     * @param file 要判断的文件
     * @param fileType 文件类型，形如".txt"、".png"等，如果要支持通配符，请传null或空
     * @return true 如果此文件可以通过
     *         false 如果此文件未通过
     */
    public static boolean acceptsFile(File file, String fileType) {
        // 如果是通配符，则直接返回true
        if (fileType == null || fileType.trim().length() == 0) {
            // A null or blank type works as a wildcard and accepts every file.
            return true;
        }
        // 如果指定了文件类型（不是通配符），则按照制定的文件类型进行过滤.
        String[] typestrs = fileType.split(",");
        String fname = file.getName().toLowerCase();
        for (String typestr : typestrs) {
            if (fname.endsWith(typestr.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onBarItemClick(int barcode) {
        switch (barcode) {
        case 106:
            // Back goes up one directory when possible; otherwise it closes the chooser without
            // setting a result here.
            if (!navigateToParent()) {
                this.finish(); // 如果已经在SD卡根目录,直接退回到上级界面
            } else {
                selectedFile = null;
                selectedPosition = -1;
            }

            break;
        case 113:
            // New folder opens a dialog holding a name field; the positive button gives that field
            // and this activity to FileNameDialogListener.
            LayoutInflater factory = LayoutInflater.from(this);
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            View v = factory.inflate(R.layout.bookmark_dialog_newfolder, null);
            CardFactory.bind(v, 10067);
            EditText aet = (EditText) v.findViewById(R.id.bookmark_dlg_foldername);
            builder.setTitle(ResourceManager.getInstance().getString(172));
            builder.setIcon(ResourceManager.getInstance().getDrawable(10079));
            builder.setView(v);
            builder.setPositiveButton(ResourceManager.getInstance().getString(16), new FileNameDialogListener(this, aet, this));
            builder.setNegativeButton(ResourceManager.getInstance().getString(15), new DismissClickListener());
            builder.show();
            break;
        case 116:
            // An explicit selection is returned first. The path and the name go in separate
            // extras: /sdcard/docs/a.txt gives "/sdcard/docs" and "a.txt".
            if (selectedFile != null) {
                Intent i = new Intent();
                i.putExtra("choose_file_path", selectedFile.getParent());
                i.putExtra("choose_file_name", selectedFile.getName());
                i.putExtra("file_choose_state", chooseState);
                this.setResult(12289, i);
                this.finish();
            }
            else if (folderMode) {
                if (currentDir != null) {
                    Intent i = new Intent();
                    i.putExtra("choose_file_path", currentDir.getParent());
                    i.putExtra("choose_file_name", currentDir.getName());
                    i.putExtra("file_choose_state", chooseState);
                    this.setResult(12289, i);
                    this.finish();
                }
            } else {
                Toast.makeText(this, ResourceManager.getInstance().getString(273), Toast.LENGTH_SHORT).show();
            }

            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK from a child activity closes this chooser with result 77; the request code
        // is not checked.
        switch (resultCode) {
        case Activity.RESULT_OK:
            this.setResult(77);
            this.finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityBrowser.applyDisplaySettings(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // contentLayout is still null here, so inflate has no root and returns the inflated root
        // view itself.
        contentLayout = (RelativeLayout) inflater.inflate(R.layout.file_chooser, contentLayout, true);
        setContentView(contentLayout);

        ((TextView) findViewById(R.id.Browser_TitleBar)).setText(ResourceManager.getInstance().getString(274));
        ((TextView) findViewById(R.id.no_sd_card_warning)).setText(ResourceManager.getInstance().getString(276));

        int titleId = -1;
        String defaultFolder = null;

        Intent intent = getIntent();
        if (intent != null) {
            // Defaults when an extra is absent: state 0, filtering on, no size limit and no custom
            // title.
            chooseState = intent.getIntExtra("file_choose_state", 0);
            defaultFolder = intent.getStringExtra("file_default_folder");
            fileType = intent.getStringExtra("file_type");
            filterByType = intent.getBooleanExtra("file_should_filt", true);
            maxFileSize = intent.getIntExtra("file_maxlength", -1);
            titleId = intent.getIntExtra("title_res_id", -1);
        }

        // The title is a ResourceManager string id.
        if (-1 != titleId) {
            ((TextView) findViewById(R.id.Browser_TitleBar)).setText(ResourceManager.getInstance().getString(titleId));
        }

        // 如果传进来的file type是"-1",表示该activity用于选择文件夹
        if ("-1".equals(fileType)) {
            folderMode = true;
            // 如果用户自定义了标题，就显示用户自定义的，否则，显示默认的标题.
            if (-1 == titleId) {
                ((TextView) findViewById(R.id.Browser_TitleBar)).setText(ResourceManager.getInstance().getString(182));
            }
            this.initControlBar(true);
        } else {
            folderMode = false;
            // 如果用户自定义了标题，就显示用户自定义的，否则，显示默认的标题.
            if (-1 == titleId) {
                ((TextView) findViewById(R.id.Browser_TitleBar)).setText(ResourceManager.getInstance().getString(274));
            }
            this.initControlBar(false);
        }

        // Saved state overrides the intent's start folder and choose state, so a recreated
        // activity reopens the folder it last showed.
        if (null != savedInstanceState) {
            defaultFolder = savedInstanceState.getString("file_root_temp");
            chooseState = savedInstanceState.getInt("file_choose_state");
        }

        // A missing or empty start folder falls back to the storage default path.
        if (null == defaultFolder || "".equals(defaultFolder)) {
            defaultFolder = StorageInfo.peekInstance().getDefaultPath();
        }

        currentDir = new File(defaultFolder);

        // Tries to create the start folder if it does not exist.
        if (!currentDir.exists()) {
            FileStore.createDirectory(defaultFolder);
        }

        // If the folder still does not exist or external storage is not mounted, the warning is
        // shown and confirm is hidden. fileList and fileAdapter then stay null, and no item click
        // listener is installed.
        if (!currentDir.exists() || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            findViewById(R.id.no_sd_card_warning).setVisibility(View.VISIBLE);
            findViewById(R.id.no_sd_card_warning).bringToFront();
            confirmItem.setVisibility(View.INVISIBLE);
        } else {
            fileList = (ListView) findViewById(R.id.file_list);
            Drawable listSelector = ResourceManager.getInstance().getDrawable(10313);
            if (null != listSelector) {
                fileList.setSelector(listSelector);
            }
            int divideColor = ResourceManager.getInstance().getColor(245);
            fileList.setDivider(new ColorDrawable(divideColor));
            fileList.setDividerHeight(1);
            int bgColor = ResourceManager.getInstance().getColor(240);
            fileList.setBackgroundColor(bgColor);
            fileList.setCacheColorHint(bgColor);


            // The adapter filters by fileType only when filterByType is true; otherwise it gets
            // null and the suffix rule is applied at click time in onItemClick instead.
            String filterType = null;
            if (filterByType) {
                filterType = fileType;
            }
            fileAdapter = new FileAdapter(filterType);
            fileAdapter.setDirectory(currentDir);
            fileList.setAdapter(fileAdapter);
            fileList.setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Each click first clears the adapter's selection and both fields; previousSelection keeps
        // the earlier choice so a second tap on the same folder can open it.
        File previousSelection = selectedFile;
        fileAdapter.clearSelection();
        fileAdapter.notifyDataSetChanged();
        selectedFile = null;
        selectedPosition = -1;

        FileItem fileItem = (FileItem) fileAdapter.getItem(position);
        int type = fileItem.getType();
        // An item of type -2 acts as the up entry; when going up fails, for example at the base
        // path, a toast is shown.
        if (type == -2) {
            if (!navigateToParent()) {
                toaster.showToast(ResourceManager.getInstance().getString(272));
            }
        } else {
            File file = fileItem.getFile();
            if (file.isDirectory()) {
                // In folder mode the first tap selects a directory and a second tap on it opens
                // it; the == test compares File references, not paths.
                if (folderMode) {
                    if (fileItem.getFile() == previousSelection) {
                        currentDir = fileItem.getFile();
                        fileAdapter.setDirectory(currentDir);
                        selectedFile = null;
                        selectedPosition = -1;
                    } else {
                        fileItem.select();
                        selectedFile = fileItem.getFile();
                        selectedPosition = position;
                        fileAdapter.notifyDataSetChanged();
                    }
                } else {
                    // In file mode a tap on a directory always opens it and leaves nothing
                    // selected.
                    currentDir = fileItem.getFile();
                    fileAdapter.setDirectory(currentDir);
                    selectedFile = null;
                    selectedPosition = -1;
                }
            } else if ((maxFileSize != -1) && (fileItem.getFile().length() > maxFileSize)) {
                // The loop divides only while the value is above 1024. A limit of 5242880 goes
                // 5120 then 5.0 with p=2, giving "MB", while a limit of exactly 1024 stays 1024
                // "B".
                int p = 0;
                float tempSize = this.maxFileSize;
                while (tempSize > 1024) {
                    tempSize = tempSize / 1024;
                    p++;
                }
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this,
                        String.format(ResourceManager.getInstance().getString(282), Float.valueOf(tempSize), fileSizeUnits[p]), 0)
                        .show();
            } else {
                // 如果filetype不为空而并且filterByType="false",而且该文件的后缀又是满足要求的文件格式
                // 那么允许该文件被选中
                if (!filterByType) {
                    // 设置一个标志
                    boolean canBeSelected = true;
                    // 首先filetype如果为""，说明是要接受全部文件，肯定能被选中
                    // 如果不是文件夹且指定了filetype，需按文件后缀判断是否能被选中
                    if (fileType != null && !fileItem.getFile().isDirectory()) {
                        canBeSelected = false;
                    }
                    
                    if (!canBeSelected) {
                        String[] filetypestrs = fileType.split(",");
                        String fname = fileItem.getFile().getName().toLowerCase();
                        for (String filetypestr : filetypestrs) {
                            if (fname.endsWith(filetypestr.toLowerCase())) {
                                canBeSelected = true;
                                break;
                            }
                        }
                    }

                    // 经过多次判断如果被标志为false，说明不能被选中
                    if (!canBeSelected) {
                        Toast.makeText(this, ResourceManager.getInstance().getString(281), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Marks the row, records the file and row, and refreshes the list so the highlight
                // appears.
                fileItem.select();
                selectedFile = fileItem.getFile();
                selectedPosition = position;
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Key "s" is written by onSaveInstanceState, and -1 means no selection. onCreate has
        // already pointed the adapter at the saved folder, so the row is looked up in that
        // listing.
        int selectedOldPostion = savedInstanceState.getInt("s");

        if ((selectedOldPostion != -1) && (fileAdapter != null)) {
            FileItem fileItem = (FileItem) fileAdapter.getItem(selectedOldPostion);
            if (fileItem != null) {
                fileAdapter.clearSelection();
                fileItem.select();
                fileAdapter.notifyDataSetChanged();
                selectedPosition = selectedOldPostion;
                selectedFile = fileItem.getFile();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存当前目录的路径,使得恢复到之前的目录。
        String filePath = currentDir.getPath();
        outState.putString("file_root_temp", filePath);
        outState.putInt("file_choose_state", chooseState);
        outState.putInt("s", selectedPosition);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // On gaining focus, this activity registers itself with the BrowserController singleton,
        // if one exists.
        if (hasFocus) {
            if (BrowserController.getInstance() != null) {
                BrowserController.getInstance().setActivity(this);
            }
        }
        // With custom brightness, the UI thread sleeps 300 ms before getTextScale is called.
        if (hasFocus && ActivityBrowser.isBrightnessCustomized()) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ex) {
            }
            ActivityBrowser.getTextScale(this);
        }
    }

}
