/*
 * Shows the saved bookmarks as a list with a tick box on each row. From it the user can add, edit
 * and delete bookmarks, put one on the shortcut grid, or pick one and send its URL back to the
 * hosting tab activity. The list lives in the static booklist, which prepareData reloads from the
 * serialized file bookmark.list and wraps in a new BookmarkAdapter, and each edit writes the whole
 * list back to that file. A single dialog built by initDialog serves all three modes of
 * showBookDialog, and the selected map ties bookmark ids to their tick state for the rows, the
 * delete button and delete().
 */
package com.ZentaFen.TabBookmarkHistory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZentaFen.AppActivity.BaseActivity;
import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.ChangeSkinActivity.SkinManager;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;
import com.MireZo.Model.BookMark;
import com.MireZo.Util.FileUtils;
import com.MireZo.Util.IconsUtils;
import com.MireZo.Util.StringUtils;
import com.MireZo.Util.SystemUtils;
import com.MireZo.Util.WebAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarkActivity extends BaseActivity {
	/**
	 * Root view of the screen; onResume paints it with the current skin's background.
	 */
	private LinearLayout layout;
	 private Dialog dialog;
	private ListView bookmarklist;
	private BookmarkAdapter bookmarkAdapter;
	private TextView del;
	private TextView newof;
	private TextView back;
	private final int DIALOG_NEW = 0;
	private final int DIALOG_EDIT = 1;
	private final int DIALOG_HOME = 2;
	private boolean isFirst1 = true;
	private boolean isFirst2 = true;
	private View book_buttom;
	/**
	 * Bookmark id to ticked state. Each new BookmarkAdapter writes false for every id in its list,
	 * so each prepareData call clears all ticks. Row tick boxes write into it, and the delete
	 * button enables itself only while it holds a true value.
	 */
	private HashMap<String, Boolean> selected = new HashMap<String, Boolean>();
	
	/**
	 * One dialog reused for adding, editing and sending to the grid. Its views are looked up once
	 * in initDialog and restyled on every resume.
	 */
	private Dialog add_dialog;
	private EditText add_dialog_name;
	private EditText add_dialog_url;
	private  TextView add_dialog_submit;
	private  TextView add_dialog_cancel;
	private TextView add_dialog_label;
	private ImageView add_dialog_prompt_name;
	private ImageView add_dialog_prompt_url;
	View add_icon_dialog_layout;
	View dialog_top;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_bookmark);
		// Must run before onResume, which restyles the dialog views found here.
		initDialog();
		SystemUtils.setBrightness(this, MiniBrowser.nprogress);
		layout=(LinearLayout)findViewById(R.id.bookmark);
		bookmarklist=(ListView) findViewById(R.id.bookmarklist);
		book_buttom=findViewById(R.id.book_buttom);
		// Runs after bookmarklist is found and before del is assigned; this is fine because the
		// adapter constructor does not touch del.
		prepareData();
		del=(TextView) findViewById(R.id.deleteofbookmark);
		// Delete starts disabled because a new adapter leaves nothing ticked; tick box changes
		// turn it on and off.
		del.setEnabled(false);
		del.setTextColor(Color.GRAY);
		newof=(TextView) findViewById(R.id.newofbookmark);
		back=(TextView) findViewById(R.id.backofbookmark);
		dialog = new Dialog(this, R.style.dialog);
		del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion runs only if at least one row is ticked. prepareData then reads back
				// the file delete() just saved and builds a new adapter, which clears all ticks.
				if (selected.containsValue(true)) {
					delete();
					prepareData();
					Toast.makeText(BookmarkActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
				}else
				{
					Toast.makeText(BookmarkActivity.this, "你没有选中要删除的书签！", Toast.LENGTH_SHORT).show();
				}
			
			}
		});
		newof.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards on the separate dialog field, not on add_dialog; flag 0 opens the add
				// mode and ignores the position argument.
				if (!dialog.isShowing()) {
					showBookDialog(0, 0);
				}
				
			}
		});
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list on every return to this screen, so it picks up changes saved to
		// bookmark.list elsewhere and drops any ticks.
		prepareData();
		book_buttom.setBackgroundResource(SkinManager.getSkin().buttom_bg);
		del.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		newof.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		newof.setTextColor(SkinManager.getSkin().bottom_text_color);
		back.setBackgroundDrawable(SkinManager.getSkin().getTextbutton_bg());
		back.setTextColor(SkinManager.getSkin().bottom_text_color);
	    layout.setBackgroundResource(SkinManager.getSkin().background);
	    add_icon_dialog_layout.setBackgroundResource(SkinManager.getSkin().bg_dialog);
	    dialog_top.setBackgroundResource(SkinManager.getSkin().dialog_top);
		add_dialog_submit.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_left());
		add_dialog_cancel.setBackgroundDrawable(SkinManager.getSkin().getDialog_btn_right());
		add_dialog_submit.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
		add_dialog_cancel.setTextColor(SkinManager.getSkin().dialog_btn_text_clolor);
	}
    /**
     * Builds the shared dialog and keeps its views in fields. Both text fields get a width of 60%
     * of the screen: on a 1080-pixel-wide display, 1080*60/100 = 648 pixels.
     */
    public void initDialog(){
    	add_dialog=new Dialog(this,R.style.dialog);
		add_dialog.setContentView(R.layout.add_icon_dialog);
		add_dialog.setCancelable(true);
		add_icon_dialog_layout=add_dialog.findViewById(R.id.add_icon_dialog_layout);
		dialog_top=add_dialog.findViewById(R.id.dialog_top);
		add_dialog_submit=(TextView) add_dialog.findViewById(R.id.add_dialog_submit);
		add_dialog_cancel=(TextView) add_dialog.findViewById(R.id.add_dialog_cancel);
		add_dialog_label=(TextView) add_dialog.findViewById(R.id.label);
		add_dialog_prompt_name=(ImageView) add_dialog.findViewById(R.id.prompt1);
		add_dialog_prompt_url=(ImageView) add_dialog.findViewById(R.id.prompt2);
		add_dialog_name=(EditText) add_dialog.findViewById(R.id.add_icon_name);
		add_dialog_name.setWidth(getResources().getDisplayMetrics().widthPixels*60/100);
		add_dialog_url=(EditText) add_dialog.findViewById(R.id.add_icon_url);
		add_dialog_url.setWidth(getResources().getDisplayMetrics().widthPixels*60/100);
		add_dialog_name.setBackgroundResource(SkinManager.getSkin().url_input_bg);
		add_dialog_url.setBackgroundResource(SkinManager.getSkin().url_input_bg);
	}
	
	/**
	 * Sets up the shared dialog for one mode. flag 0 adds a new bookmark, 1 edits
	 * booklist[position], and 2 sends booklist[position] to the shortcut grid. Each call replaces
	 * the submit and cancel listeners, so only the latest mode's handlers stay attached. Both
	 * error prompts are hidden first so that a warning from an earlier use does not carry over.
	 */
	public void showBookDialog(final int position, int flag)
	{
		add_dialog_prompt_name.setVisibility(View.INVISIBLE);
		add_dialog_prompt_url.setVisibility(View.INVISIBLE);
		switch (flag) {
		
		case 0://新增
			add_dialog_label.setText("添加书签");
		    add_dialog_name.setHint("请输入标题");
		    add_dialog_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order: empty title, empty URL, then the URL test. Only the
					// first failure is flagged, by focusing its field and showing its prompt icon.
					if (add_dialog_name.getText().toString().trim().equals(""))
                    {
						add_dialog_name.requestFocus();
						add_dialog_prompt_name.setVisibility(View.VISIBLE);
						add_dialog_name.setText("");
						add_dialog_name.setSelection(0);
                    }else{
                    	add_dialog_prompt_name.setVisibility(View.INVISIBLE);
						if (add_dialog_url.getText().toString().trim().equals(""))
	                    {
							add_dialog_url.requestFocus();
							add_dialog_url.setText(""); 
							add_dialog_url.setSelection(0);
							add_dialog_prompt_url.setVisibility(View.VISIBLE);
	                    }else{
	                    	add_dialog_prompt_url.setVisibility(View.INVISIBLE);
						// The URL is tested with all spaces removed. If StringUtils.checkbookURL
						// accepts it, the field is cleared and shows the hint "bookmark already
						// added", and nothing is saved.
						if(StringUtils.checkbookURL(add_dialog_url.getText().toString().replace(" ",""))){
			                add_dialog_url.setText("");
			                add_dialog_url.setHint("书签已添加");
							add_dialog_url.requestFocus();
							add_dialog_prompt_url.setVisibility(View.VISIBLE);
			                }else{
			                	add_dialog_prompt_url.setVisibility(View.INVISIBLE);
			                	// The stored title and address come from WebAddress.testUrl
			                	// reading the fields directly, not from the space-stripped string
			                	// used in the test above.
			                	String title = WebAddress.testUrl(add_dialog_name, false, getString(R.string.custom_part_needs), null);
				    			String address = WebAddress.testUrl(add_dialog_url, true, getString(R.string.custom_url_needs), getString(R.string.custom_url_needs_error));
				    			BookMark mark = new BookMark(title, address);
				    			booklist.add(mark);

								// Saves the whole list and then rebuilds the adapter, which resets
								// every tick. That is why the delete button is greyed out again
								// next.
								FileUtils.saveSerial2Local(BookmarkActivity.this, booklist, "bookmark.list");
				    			prepareData();
				    			del.setEnabled(false);
				    			del.setTextColor(Color.GRAY);
				    			add_dialog.dismiss();
			                	}
	                    }
                    }
				}
			});
		    add_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_dialog.dismiss();
				}
			});
		    // Clears both fields before showing, since the dialog still holds whatever the last
		    // mode left in them.
		    isFirst1 = true;
			isFirst2 = true;
		    add_dialog_name.setText("");
		    add_dialog_url.setText("");
			add_dialog.show();
			break;
		case 1://编辑
			add_dialog_label.setText("编辑书签");
		    add_dialog_name.setHint("请输入标题");
		    add_dialog_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (add_dialog_name.getText().toString().trim().equals(""))
                    {
						add_dialog_name.requestFocus();
						add_dialog_prompt_name.setVisibility(View.VISIBLE);
                    }else{
                    	add_dialog_prompt_name.setVisibility(View.INVISIBLE);
						if (add_dialog_url.getText().toString().trim().equals(""))
	                    {
							add_dialog_url.requestFocus();
							add_dialog_prompt_name.setVisibility(View.INVISIBLE);
							add_dialog_prompt_url.setVisibility(View.VISIBLE);
	                    }else{
	                    	add_dialog_prompt_url.setVisibility(View.INVISIBLE);
							// If the entered URL matches the bookmark's current URL by
							// StringUtils.checkSame, the duplicate check is skipped. Changing only
							// the title therefore saves, instead of the bookmark being reported as
							// a duplicate of itself.
							if(StringUtils.checkSame(booklist.get(position).url,add_dialog_url.getText().toString().replace(" ",""))){
								// Edits the BookMark object in booklist in place. This is why
								// notifyDataSetChanged is enough here, without the adapter rebuild
								// used when adding.
								booklist.get(position).name = WebAddress.testUrl(add_dialog_name, false, getString(R.string.custom_part_needs), null);
								booklist.get(position).url = WebAddress.testUrl(add_dialog_url, true, getString(R.string.custom_url_needs), getString(R.string.custom_url_needs_error));
				    		
				    			
								FileUtils.saveSerial2Local(BookmarkActivity.this, booklist, "bookmark.list");
								bookmarkAdapter.notifyDataSetChanged();	
								add_dialog.dismiss();
								}else{
							
						// A changed URL goes through the same checkbookURL test as in add mode
						// before the entry is overwritten.
						if(StringUtils.checkbookURL(add_dialog_url.getText().toString().replace(" ", ""))){
			                add_dialog_url.setText("");
			                add_dialog_url.setHint("标签已添加");
							add_dialog_url.requestFocus();
							add_dialog_prompt_url.setVisibility(View.VISIBLE);
			                }else{
			                	add_dialog_prompt_url.setVisibility(View.INVISIBLE);
					   		 	booklist.get(position).name = WebAddress.testUrl(add_dialog_name, false, getString(R.string.custom_part_needs), null);
					   			booklist.get(position).url = WebAddress.testUrl(add_dialog_url, true, getString(R.string.custom_url_needs), getString(R.string.custom_url_needs_error));
			    		
			    			
							    FileUtils.saveSerial2Local(BookmarkActivity.this, booklist, "bookmark.list");
							    bookmarkAdapter.notifyDataSetChanged();	
						        add_dialog.dismiss();
				   			}
								}
	                    }
                    }
				}
			});
		    add_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_dialog.dismiss();
				}
			});
		    // Fills the fields with the bookmark being edited, after the listeners are set and
		    // before the dialog is shown.
		    add_dialog_name.setText(booklist.get(position).name);
		    add_dialog_url.setText(booklist.get(position).url);
			add_dialog.show();
			break;
		case 2://导航
			add_dialog_label.setText("添加导航");
		    add_dialog_name.setHint("标题限制为4个字符以内");
		    
		    add_dialog_url.setHint("请输入网址");
		    // Grid mode starts from the chosen bookmark's title and URL. Unlike the other modes,
		    // the dialog is shown before its listeners are attached.
		    add_dialog_name.setText(booklist.get(position).name);
		    add_dialog_url.setText(booklist.get(position).url);
		    add_dialog_name.requestFocus();
		    
			add_dialog.show();	    
		    add_dialog_submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (add_dialog_name.getText().toString().trim().equals(""))
                    {
						add_dialog_name.requestFocus();
						add_dialog_prompt_name.setVisibility(View.VISIBLE);
                    }else{
                    	add_dialog_prompt_name.setVisibility(View.INVISIBLE);
						if (add_dialog_url.getText().toString().trim().equals(""))
	                    {
							add_dialog_url.requestFocus();
							add_dialog_prompt_name.setVisibility(View.INVISIBLE);
							add_dialog_prompt_url.setVisibility(View.VISIBLE);
	                    }else{
	                    	add_dialog_prompt_url.setVisibility(View.INVISIBLE);
						    
	                    	// The title in the field is cut with StringUtils.spilStrLen at limit 8
	                    	// before the URL check runs. The cut title stays in the field even if
	                    	// the check then rejects the URL.
	                    	add_dialog_name.setText(StringUtils.spilStrLen(add_dialog_name.getText().toString(),8));
							if(StringUtils.checkURL(add_dialog_url.getText().toString().replace(" ", ""))){
				                add_dialog_url.setText("");
				                add_dialog_url.setHint("导航已添加");
				                add_dialog_prompt_url.setVisibility(View.VISIBLE);
								add_dialog_url.requestFocus();
			                }
							else
							{
								add_dialog_prompt_url.setVisibility(View.INVISIBLE);
							                 // A false result from IconsUtils.saveCustom counts as
							                 // success ("added successfully"). A true result shows
							                 // "shortcut navigation has reached its limit". The
							                 // dialog closes in both cases.
							                 boolean result = IconsUtils.saveCustom(BookmarkActivity.this,add_dialog_name, add_dialog_url, Ninegrid.allIcons, Ninegrid.nativeIcons);
							                 if (!result)
								                 {
							                	 Toast.makeText(BookmarkActivity.this, "添加成功", Toast.LENGTH_LONG).show();
							     			 add_dialog.dismiss();	
								                 }
								                 else
								                 {
								                	 Toast.makeText(BookmarkActivity.this, "快捷导航已达上限", Toast.LENGTH_LONG).show();
								     			add_dialog.dismiss();	
								                 }
								                 // Refreshes the grid data and the bookmark rows in
								                 // both outcomes, since each row's home button
								                 // depends on StringUtils.checkURL.
								                 Ninegrid.updateData();  //刷新数据
								        		 bookmarkAdapter.notifyDataSetChanged();	
							} 
	                    }
                    }
				}
			});
		    add_dialog_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					add_dialog.dismiss();
				}
			});
			break;
		}
	}
    
    
	//删除多个书签
    public boolean delete() {
    	boolean boo = true;
    	List<String> list = new ArrayList<String>();
    	for (Map.Entry<String, Boolean> entry : selected.entrySet()) { 
    		if (entry.getValue().equals(true)) {
    			int s = booklist.size();
        		// Scans from the end so that a removal does not shift entries still waiting to be
        		// checked. Every bookmark with the ticked id is removed, not only the first one.
        		for (int i= s-1; i >= 0; i--) {
        			if (booklist.get(i).id.equals(entry.getKey())) {
        				booklist.remove(i);
        			}
        		}
        		// Ticked ids are collected and removed from selected after the loop, because
        		// removing them while iterating entrySet would throw
        		// ConcurrentModificationException.
        		list.add(entry.getKey());
			}
    		if (!boo) {
				break;
			}
    	}
		for (String i : list) {
			selected.remove(i);
		}
		del.setEnabled(false);
		del.setTextColor(Color.GRAY);
		FileUtils.saveSerial2Local(BookmarkActivity.this, booklist, "bookmark.list");
		return boo;
	}
    /**
     * Shared static copy of the bookmarks. It starts empty and is replaced only when bookmark.list
     * can be read, so a failed read keeps the previous in-memory list.
     */
    public static ArrayList<BookMark> booklist = new ArrayList<BookMark>();
    private void prepareData(){
		// A null result, for example when no file has been saved yet, leaves booklist as it is. In
		// both branches the adapter is built on the list that booklist then refers to.
		ArrayList<BookMark> list = (ArrayList<BookMark>) FileUtils.readSerial2Local(this, "bookmark.list");
		if (list != null) {
			booklist = list;
			bookmarkAdapter = new BookmarkAdapter(this, list);
			bookmarklist.setAdapter(bookmarkAdapter);
		}else{
			bookmarkAdapter = new BookmarkAdapter(this, booklist);
			bookmarklist.setAdapter(bookmarkAdapter);
		}
    }
    
 
	/**
	 * Adapter over the bookmark list; each row shows the title and URL, a home button, a tick box
	 * and a click area.
	 */
	private final class BookmarkAdapter extends BaseAdapter {
		private ArrayList<BookMark> list;
	    private Context mContext;
		private LayoutInflater inflater;
		private CheckBox checkBox;
		public BookmarkAdapter(Context mContext, ArrayList<BookMark> list
				) {
			this.mContext = mContext;
			this.list = list;
			// Creating an adapter sets every listed id to false in the shared selected map, which
			// is how prepareData clears ticks.
			inflater = (LayoutInflater) BookmarkActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for(BookMark book : list){
				selected.put(book.id, false);
			}
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			// The row id is just the position, so it changes when items before it are deleted.
			return position;
		}
		@Override
		public View getView(final int position,  View convertView,  ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_bookmark_row, null);
			}
			TextView etTitle=(TextView) convertView.findViewById(R.id.bookmark_title);
			etTitle.setText(list.get(position).name);
			etTitle.setTextColor(SkinManager.getSkin().text_color);
			 TextView etAddress=(TextView) convertView.findViewById(R.id.bookmark_url);
			  etAddress.setTextColor(SkinManager.getSkin().text_color);
			  etAddress.setText(list.get(position).url);
			  ImageButton imageButton=(ImageButton) convertView.findViewById(R.id.tohome);
			  // If StringUtils.checkURL accepts the bookmark's URL, the button shows the home icon
			  // and is made non-clickable, which also stops a listener left on a reused row from
			  // firing. Otherwise it opens grid mode.
			  if(StringUtils.checkURL(list.get(position).url)){
				  imageButton.setBackgroundResource(R.drawable.bookmark_itme_home);
				  imageButton.setClickable(false);
			  }else{
				  imageButton.setBackgroundResource(R.drawable.bookmark_item_icon);
				  imageButton.setOnClickListener(new View.OnClickListener() {
					     @Override
						public void onClick(View v) {
							// Opens grid mode unless the grid holds IconsUtils.iconSum icons and
							// IconsUtils.count is 0; in that case only the limit message is shown.
							if(Ninegrid.allIcons.size() == IconsUtils.iconSum&&IconsUtils.count == 0){
								Toast.makeText(BookmarkActivity.this, "快捷导航已达上限", Toast.LENGTH_SHORT).show();
							}else{
							    showBookDialog(position, 2);
							}
						   }
					   });
			  }
			  LinearLayout layout=(LinearLayout) convertView.findViewById(R.id.linearlayout);
			  layout.setTag(list.get(position).url);
			  
			  layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This activity runs inside a TabHostBookMarkandHistory. The chosen URL is put
					// into this activity's intent and set as the parent's result with RESULT_OK
					// before this screen finishes.
					TabHostBookMarkandHistory bookMarkandHistory = (TabHostBookMarkandHistory) getParent();
					Intent intent = getIntent();
					intent.putExtra("url", list.get(position).url);
					bookMarkandHistory.setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});
			  layout.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					// A long press opens the edit dialog for this row. Returning true consumes the
					// press, so the short-click handler does not also run.
					showBookDialog(position, 1);
					return true;
				}
			  });
			  
			checkBox=(CheckBox) convertView.findViewById(R.id.checkbox);
			// The tag is set before setChecked. If a listener left on a reused row fires, it
			// writes the current bookmark's id with the value that id already has.
			checkBox.setTag(list.get(position).id);
			// A reused row shows this bookmark's own tick, not the last one's.
			checkBox.setChecked(Boolean.TRUE.equals(selected.get(String.valueOf(list.get(position).id))));
			checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The bookmark id is read from the tag, so a reused row updates whichever
					// bookmark it shows now. The delete button follows whether any tick remains.
					selected.put(String.valueOf(buttonView.getTag()), isChecked);
					if (selected.containsValue(true)) {
						del.setEnabled(true);
						del.setTextColor(SkinManager.getSkin().bottom_text_color);
					}else{
						del.setEnabled(false);
						del.setTextColor(Color.GRAY);
					}
				}
			});
			 System.out.println("checkBox---------"+checkBox);
			 System.out.println("selected---------"+String.valueOf(selected));
			 System.out.println("list---------"+checkBox);
			checkBox.setButtonDrawable(SkinManager.getSkin().getCheckbox());
			
			convertView.clearFocus();
			return convertView;
		}
		
	}
	
	
	/**
	 * Overrides with empty bodies; this screen does its setup in onCreate and onResume instead.
	 */
	@Override
	public void init() {
		
	}
	@Override
	public void refresh(Object... param) {
		
	}

}
