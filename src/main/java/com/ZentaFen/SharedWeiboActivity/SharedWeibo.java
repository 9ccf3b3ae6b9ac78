/*
 * Lets the user compose a share post prefilled with text from the launching intent, optionally
 * attach a photo, and submit it in the background. The attachment lives in the file field. The
 * camera path saves a scaled bitmap to a new JPEG, the gallery path points at the picked image's
 * path, and the delete icon clears it. Submitting needs a stored access token; it queues a
 * TASK_SHAREDWEIBO task and shows a progress dialog. TaskService later calls refresh with the
 * outcome.
 */
package com.ZentaFen.SharedWeiboActivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.R;
import com.ZentaFen.TaskRunnable.Task;
import com.ZentaFen.TaskRunnable.TaskService;
import com.MireZo.Util.AccessTokenUtils;
import com.MireZo.Util.SystemUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

import weibo4android.http.AccessToken;

public class SharedWeibo extends BaseActivity implements android.view.View.OnClickListener {

    private EditText blogcontent;
    private TextView shared;
    private TextView cancel;
    private AccessToken at;
    private TextView pic_name;
    private ImageView weiboPic;
    private ImageView del;
    private File file;
    private View share_title_layout;
    public static boolean checked = true;
    MiniBrowser miniBrowser;
    private String password;
    private String username;
    /**
     * Index of the last chosen attachment source, 0 for camera and 1 for gallery. It is sent with
     * the task even when no file is attached.
     */
    private int count = 0;
    /**
     * Created when a task is queued in onClick and cancelled in refresh when that task's result
     * arrives.
     */
    public ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sharepagecontent);
        share_title_layout = this.findViewById(R.id.share_title_layout);
        weiboPic = (ImageView) this.findViewById(R.id.weibo_pic);
        pic_name = (TextView) this.findViewById(R.id.pic_name);
        del = (ImageView) this.findViewById(R.id.del);
        Intent intent = getIntent();
        // The launching intent must carry extras: the text under web, credentials under username
        // and password, and a boolean under bundle.
        Bundle bundle = intent.getExtras();
        String web = bundle.getString("web");
        username = bundle.getString("username");//获取登录信息
        password = bundle.getString("password");
        checked = bundle.getBoolean("bundle");
        miniBrowser = new MiniBrowser();
        blogcontent = (EditText) this.findViewById(R.id.edittextviewofshare);
        blogcontent.setText(web);
        shared = (TextView) this.findViewById(R.id.sumbitofsharecontent);
        cancel = (TextView) this.findViewById(R.id.backofshareofsharecontent);
        // Read once at creation. A null token makes the submit button show a not-logged-in dialog
        // instead of posting.
        at = AccessTokenUtils.readAccessToken(this);
        del.setOnClickListener(this);
        weiboPic.setOnClickListener(this);
        shared.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected void onResume() {

        // Skin resources are applied on every resume, so a skin changed elsewhere shows when the
        // user comes back.
        shared.setBackgroundDrawable(SkinManager.getSkin().getBtn());
        cancel.setBackgroundDrawable(SkinManager.getSkin().getBtn());
        share_title_layout.setBackgroundResource(SkinManager.getSkin().top_bg);
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 0 is the camera, whose result carries a Bitmap under the data extra;
            // import_picture writes it to disk. The label is always IMAGE.JPG, whatever name the
            // file was given.
            if (data != null && requestCode == 0) {
                Bitmap m = (Bitmap) data.getExtras().get("data");
                try {
                    import_picture(m);
                    System.out.println("My 文件" + file.getAbsolutePath() + "; " + file.exists());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                pic_name.setText("IMAGE.JPG");
                pic_name.setVisibility(View.VISIBLE);
                del.setVisibility(View.VISIBLE);
            }

            // Request code 1 is the gallery. The returned content URI is resolved to a file path,
            // and the label shows that path's file name. Results other than RESULT_OK leave the
            // attachment as it was.
            if (data != null && requestCode == 1) {
                String filepath = uri2Path(data.getData());
                file = new File(filepath);
                pic_name.setText(SystemUtils.getFileName(filepath));
                pic_name.setVisibility(View.VISIBLE);
                del.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Queries the media store for the DATA column of the given URI and returns that column's value
     * from the first row, a file-system path.
     */
    public String uri2Path(Uri uri) {
        String filepath;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        filepath = actualimagecursor.getString(actual_image_column_index);
        return filepath;
    }

    private void import_picture(Bitmap m) throws IOException {

        // Each capture gets a fresh random name under .tg on the sdcard; a missing .tg is made
        // first.
        file = new File(SystemUtils.getSdcard() + "/.tg/" + UUID.randomUUID() + ".jpg");
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        // The bitmap is enlarged four times in each direction with filtering, so a 160 by 120
        // capture becomes 640 by 480, then written as JPEG at quality 100.
        Matrix matrix = new Matrix();
        matrix.postScale(4f, 4f);
        Bitmap bitmap = Bitmap.createBitmap(m, 0, 0, m.getWidth(), m.getHeight(), matrix, true);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
    }

    @Override
    public void init() {
    }

    @Override
    public void refresh(Object... objs) {
        // TASK_SHAREDWEIBO matches the task id queued in onClick. objs[1] is the success flag. On
        // success the activity closes; on failure it stays open so the post can be retried.
        if ((Integer) objs[0] == Task.TASK_SHAREDWEIBO) {
            boolean boo = (Boolean) objs[1];
            pd.cancel();
            if (boo == true) {
                Toast.makeText(this, getString(R.string.shared_success), Toast.LENGTH_LONG).
                        show();
                finish();
            } else {
                Toast.makeText(this, getString(R.string.shared_fail), Toast.LENGTH_LONG).
                        show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == del) {
            file = null;
            del.setVisibility(View.GONE);
            pic_name.setVisibility(View.GONE);
            pic_name.setText("");
        } else if (view == weiboPic) {
            String[] items = { "相机", "图库" };
            new AlertDialog.Builder(this)
                    .setItems(items,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // which is the tapped item index and doubles as the request
                                    // code: item 0, the camera, uses 0 and item 1, the gallery,
                                    // uses 1, matching onActivityResult.
                                    count = which;
                                    if (which == 0) {
                                        Intent intent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(intent, 0);
                                    } else if (which == 1) {
                                        Uri localUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                        Intent picIntent = new Intent(
                                                "android.intent.action.PICK", localUri);
                                        startActivityForResult(picIntent, 1);
                                    }
                                    dialog.dismiss();

                                }

                            }).show();
        } else if (view == shared) {
            // Without a token, the dialog's single button closes the whole activity and the draft
            // is dropped.
            if (at == null) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.weibo_login_title)
                        .setMessage("您没有登录，无法发布")
                        .setNegativeButton(getString(R.string.sumbit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        finish();
                                    }
                                }).create();
                dialog.show();
            } else {
                // The posted text is the trimmed draft, a newline and a suffix naming
                // R.string.weiboname. For example, a draft of " hi " becomes "hi" followed by that
                // line.
                String blogct = blogcontent.getText().toString().trim() + "\n" + "分享自@"
                        + getString(R.string.weiboname);
                System.out.println(blogct);
                // Emptiness is judged on the trimmed draft alone, so whitespace-only input is
                // rejected even though the suffix would add text.
                if (blogcontent.getText().toString().trim() != null
                        && !"".equals(blogcontent.getText().toString().trim())) {

                    // The map hands the task the token, the full text, the attachment file (null
                    // when nothing is attached) and the source index under these keys.
                    HashMap objects = new HashMap();
                    objects.put("accessToken",at);
                    objects.put("blogcontent",blogct);
                    objects.put("picfile",file);
                    objects.put("count",count);
                    TaskService.addTask(new Task(Task.TASK_SHAREDWEIBO,objects),this);
                    // Shown after the task is queued; it stays up until refresh receives this
                    // task's result.
                    pd = new ProgressDialog(this);
                    pd.setMessage("正在发布中....");
                    pd.show();
                } else {
                    Toast.makeText(this,R.string.shared_null,
                            Toast.LENGTH_LONG).show();
                }
            }
        } else if (view == cancel) {
            finish();
        }
    }
}
