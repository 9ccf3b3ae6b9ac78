/*
 * Keeps the grid's Link lists in step with four files in the app's data directory, each holding
 * one Java-serialized ArrayList<Link>: nativeLinks (user links plus null-url placeholders), dicon1
 * (deleted links), topLinks (pinned links) and gicon1 (a list that readNativeLinks converts once
 * and then deletes). The delete and sort methods reshape an in-memory list by matching url
 * strings, while the save and read methods overwrite or load whole files and print or log failures
 * instead of throwing. The static count is shared state: readNativeLinks sets it, addLink raises
 * it and saveCustom lowers it and uses it to place new links.
 */
package com.MireZo.Util;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import com.ZentaFen.AppActivity.MiniBrowser;
import com.ZentaFen.MainView.Left.Ninegrid;
import com.ZentaFen.R;
import com.MireZo.Model.Link;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 九宫格有关图片的工具
 */
public class IconsUtils {

	/**
	 * Cap on the number of icons; readNativeLinks counts its file_size argument against it, and
	 * saveCustom trims the icons list to it.
	 */
	public static int iconSum = 20;			// 图标上限个数
	/**
	 * How many placeholder Links with a null url are added when the native list is built from
	 * nothing or converted from gicon1.
	 */
	public static int addSum = 3;				// 初始化图标个数
	/**
	 * Number of null-url placeholders at the tail of the native list; saveCustom inserts each new
	 * link at size minus this value so it lands before them.
	 */
	public static int count = 0;				// 自定义图标个数

	public IconsUtils() {

	}

	/**
	 * 把已删除的图标从图标集中移除
	 */
	public static void delete(Context context, ArrayList<Link> icons, ArrayList<Link> delList) {
		// Each delList entry removes at most one icon, the first whose url equals its own; the
		// break stops the scan before indices shift. For example, icons [a, b, b] with delList [b]
		// become [a, b].
		if (delList != null){
			for (int i = 0; i < delList.size(); i++) {
				for (int j = 0; j < icons.size(); j++) {
					if (delList.get(i).url.equals(icons.get(j).url)) {
						icons.remove(j);
						break;
					}
				}
			}
		}
	}

	/**
	 * 置顶图标，靠存储来保持数据一致
	 */
	public static void top(Context context,Link icon,ArrayList<Link> topList) {
		// An icon that is already pinned is taken out first, so it appears once and moves to the
		// end of the list.
		if (topList != null){
			for (int i = 0; i < topList.size(); i++) {
				if (topList.get(i).url.equals(icon.url)) {
					topList.remove(i);

					System.out.println("remove----------------------------");
					break;
				}
			}
		}else {
			// With no list yet, a new one is stored in Ninegrid.topIcons so that field and the
			// list being saved are the same object.
			Ninegrid.topIcons = new ArrayList<>();
			topList = Ninegrid.topIcons;
		}
		topList.add(icon);
		System.out.println(topList+"-------------------topList");
		System.out.println(Ninegrid.topIcons+"-------------------Ninegrid.topLinks");
		saveTopLinks(context,topList);
	}

	/**
	 * 把已存在的置顶图标排到图标集的前面
	 */
	public static void sort(Context context,ArrayList<Link> icons,ArrayList<Link> topList) {
		// Each pinned entry, in list order, is moved to index 0, so the last one pinned ends up
		// first. For example, icons [a, b, c] with topList [c, a] become [c, a, b] and then [a, c,
		// b].
		if (topList != null){
			for (int i = 0; i < topList.size(); i++) {
				for (int j = 0; j < icons.size(); j++) {
					if (topList.get(i).url.equals(icons.get(j).url)) {
						icons.add(0,icons.get(j));
						// Adding at index 0 shifted the original one place right, which is why it
						// is removed at j+1.
						icons.remove(j+1);
						break;
					}
				}
			}
		}
	}

	/**
	 * 用户自定义链接，并且保存结果
	 */
	public static void saveNativeLinks(Context context,ArrayList<Link> icons) {
		// The file is overwritten with the whole list each time; any exception is only logged, so
		// callers cannot tell that saving failed.
		File file = new File(context.getApplicationInfo().dataDir + "/nativeLinks");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			oos.writeObject(icons);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			Log.i("file save", "保存nativeLinks文件失败");
		}
	}

	/**
	 * 用户删除的链接对象集
	 * @param context
	 * @param icons
	 */
	public static void saveDelLinks(Context context,ArrayList<Link> icons) {
		File file = new File(context.getApplicationInfo().dataDir + "/dicon1");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			oos.writeObject(icons);
			oos.flush();
			oos.close();
		} catch (Exception e) {
			Log.i("file save", "保存dicon1文件失败");
		}
	}

	/**
	 * 用户置顶链接
	 * @param context
	 * @param icons
	 */
	public static void saveTopLinks(Context context,ArrayList<Link> icons) {
		System.out.println("保存--------------------------");
		File file = new File(context.getApplicationInfo().dataDir + "/topLinks");
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(new BufferedOutputStream(
					new FileOutputStream(file)));
			oos.writeObject(icons);
			oos.flush();
			oos.close();
			System.out.println("保存成功--------------------------");
			System.out.println(icons);
			System.out.println(readTopLinks(context)+"-------------------------------read");
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("保存失败--------------------------");
			Log.i("file save", "保存topLinks文件失败");
		}
	}

	/**
	 * static 读取 nativeLinks
	 * @param context
	 * @param file_size
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Link> readNativeLinks(Context context,int file_size){
		int	sum = 0;
		// When gicon1 exists, its list is converted once: entries whose url starts with # (the
		// marker saveCustom adds) are kept, placeholders are appended, the result is trimmed,
		// saved to nativeLinks and counted, and gicon1 is deleted so later calls take the else
		// branch.
		File inFile=new File(context.getApplicationInfo().dataDir + "/gicon1");
		ArrayList<Link> list = null;
		if (inFile.exists()) {
			list = IconsUtils.readListLinks(context);
			if (list == null) {
				list = new ArrayList<Link>();
			}
			//原始图标取出本地持久化
			ArrayList<Link> remove_list = new ArrayList<Link>();
			for (int j = 0; j < list.size(); j++) {
				if (list.get(j).url != null) {
					if (!list.get(j).url.startsWith("#")) {//原始图标
						remove_list.add(list.get(j));
					}
				} else {
					remove_list.add(list.get(j));
				}
			}
			//找到原始图标删除
			for (int i=0;i < remove_list.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					if (remove_list.get(i) == list.get(j)) {
						list.remove(j);
						break;
					}
				}
			}
			for (int i = 0; i < IconsUtils.addSum; i++) {
				Link icon = new Link("自定义", null, null);
				list.add(icon);
			}
			// Placeholders sit at the tail, so they are trimmed before user links. For example,
			// with iconSum 20, file_size 18 and two kept links plus three placeholders, 5 + 18 =
			// 23, so three entries go and count becomes 0.
			while (list.size() + file_size > IconsUtils.iconSum) {
				list.remove(list.size() - 1);
			}
			IconsUtils.saveNativeLinks(context, list);
			for (int k = 0; k < list.size(); k++) {
				if (list.get(k).url == null) {
					sum++;
				}
			}
			IconsUtils.count = sum;
			inFile.delete();
			return list;
		} else {
			// A missing file is created empty; an empty or unreadable file leaves list null, so
			// the code below builds the default placeholders.
			File file = new File(context.getApplicationInfo().dataDir + "/nativeLinks");
			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				if (file.length() != 0) {
					ObjectInputStream objectInputStream;
					objectInputStream = new ObjectInputStream(
							new BufferedInputStream(new FileInputStream(file)));
					list = (ArrayList<Link>) objectInputStream
							.readObject();
					objectInputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (list != null) {
				//超出图标上限时截掉多余的图标
				if (list.size() + file_size > IconsUtils.iconSum) {
					while (list.size() + file_size > IconsUtils.iconSum) {
						list.remove(list.size() - 1);
					}
					IconsUtils.saveNativeLinks(context, list);
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).url == null) {
							sum++;
						}
					}
					IconsUtils.count = sum;
					return list;
				}
			}
		}

		// Reached for a null list or a loaded list within the cap; only the null case gets addSum
		// placeholders, and the cap is not applied to them.
		if (list == null) {
			list = new ArrayList<Link>();
			for (int i = 0; i < IconsUtils.addSum; i++) {
				Link icon = new Link("自定义", null, null);
				list.add(icon);
			}
		}
		IconsUtils.saveNativeLinks(context, list);

		for (int k = 0; k < list.size(); k++) {
			if (list.get(k).url == null) {
				sum++;
			}
		}
		IconsUtils.count = sum;
		return list;
	}

	/**
	 * 读取置顶文件中图标的方法
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Link> readTopLinks(Context context){
		// Returns null when the file is new, empty or unreadable, otherwise the stored pinned
		// list.
		File file = new File(context.getApplicationInfo().dataDir + "/topLinks");
		ArrayList<Link> list = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			if (file.length() == 0) {
				return null;
			}
			ObjectInputStream objectInputStream;
			objectInputStream = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(file)));
			list = (ArrayList<Link>) objectInputStream
					.readObject();
			objectInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 读取删除图标集
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Link> readDelLinks(Context context){
		// Same pattern as readTopLinks on dicon1: null for a new, empty or unreadable file.
		File file = new File(context.getApplicationInfo().dataDir + "/dicon1");
		ArrayList<Link> list = null;
		try {
			if (!file.exists()) {
				System.out.println("不存在----------------------------啊");
				file.createNewFile();
			}
			if (file.length() == 0) {
				return null;
			}
			ObjectInputStream objectInputStream;
			objectInputStream = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(file)));
			list = (ArrayList<Link>) objectInputStream
					.readObject();
			objectInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("出异常----------------------------啊");
		}
		System.out.println(list+"-------------------------");
		return list;
	}

	/**
	 * 保存用户自定义链接，自定义图标用完时返回true
	 * @param context
	 * @param etTitle
	 * @param etUrl
	 * @param icons
	 * @param naArrayList
	 * @return
	 */
	public static boolean saveCustom(Context context, EditText etTitle, EditText etUrl,
									 ArrayList<Link> icons, ArrayList<Link> naArrayList) {
		//用户网址
		String partText = WebAddress.testUrl(etTitle, false, context.getString(R.string.custom_part_needs), null);
		String urlText = WebAddress.testUrl(etUrl, true, context.getString(R.string.custom_url_needs),
				context.getString(R.string.custom_url_needs_error));

		//把保存的自定义链接添加到主页面的链接集中
		Link icon = new Link(partText, "#" + urlText, null);
		//把链接添加到正常使用的链接集中(注意位置,按位置添加,每次都要加到前一个上)
		icons.add(icons.size() - IconsUtils.count, icon);
		//把主链接添加到链接集中(自定义时直接添加在此链接集中)
		naArrayList.add(naArrayList.size() - IconsUtils.count, icon);

		// The link went in at size minus count; for example size 10 with count 3 puts it at index
		// 7. Over the cap, the last element, a placeholder while count is above zero, is dropped
		// from both lists and count falls by one; true is returned only when none remain.
		if (icons.size() > IconsUtils.iconSum) {
			icons.remove(icons.size() - 1);
			naArrayList.remove(naArrayList.size() - 1);
			IconsUtils.saveNativeLinks(context, naArrayList);
			IconsUtils.count--;
			if (IconsUtils.count == 0) {
				return true;
			}
		} else {
			IconsUtils.saveNativeLinks(context, naArrayList);
		}
		return false;
	}

	/**
	 * 添加自定义图标
	 * @param context
	 * @param icons
	 * @param nativeLinks
	 */
	public static void addLink(Context context, ArrayList<Link> icons, ArrayList<Link> nativeLinks) {
		// The placeholder goes at the tail of both lists, keeping all placeholders after user
		// links as saveCustom's insertion index expects.
		Link icon = new Link("自定义", null, null);
		icons.add(icon);
		nativeLinks.add(icon);
		IconsUtils.saveNativeLinks(context, nativeLinks);
		IconsUtils.count++;
	}


	/**
	 * 读取gicon1文件中的图标集
	 * @param context
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Link> readListLinks(Context context){
		// Unlike readTopLinks there is no length check, so a missing or empty file makes the
		// ObjectInputStream constructor throw; the exception is printed and null is returned.
		File file=new File(context.getApplicationInfo().dataDir + "/gicon1");
		ArrayList<Link> list = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			ObjectInputStream objectInputStream;
			objectInputStream = new ObjectInputStream(
					new BufferedInputStream(new FileInputStream(file)));
			list = (ArrayList<Link>) objectInputStream.readObject();
			objectInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 删除图标相关文件并重新初始化九宫格
	 * @param context
	 */
	public static void initIcon(Context context) {
		// Deleting all four files makes readTopLinks and readDelLinks return null and
		// readNativeLinks build fresh placeholders; initMiddenUI is then called on the grid
		// reached through MiniBrowser.getInstance().
		File inFile = new File(context.getApplicationInfo().dataDir + "/gicon1");
		File file = new File(context.getApplicationInfo().dataDir + "/dicon1");
		File file2 = new File(context.getApplicationInfo().dataDir + "/topLinks");
		File file3 = new File(context.getApplicationInfo().dataDir + "/nativeLinks");
		FileUtils.delExistsFile(inFile);
		FileUtils.delExistsFile(file);
		FileUtils.delExistsFile(file2);
		FileUtils.delExistsFile(file3);
		MiniBrowser.getInstance().left.ninegrid.initMiddenUI();
	}

}
