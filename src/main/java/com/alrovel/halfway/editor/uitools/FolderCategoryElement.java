/*
 * Shows a two-row form for picking a file by category. The constructor scans each direct subfolder
 * of a directory for files with a given extension, lists the subfolder names in the first select
 * box and the chosen subfolder's file names in the second. Changing the category reloads the file
 * list and selects its first entry, and setDialogue selects the category that holds a given file
 * name and then that file.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class FolderCategoryElement extends Table {
	public SelectBoxFlexible categorySelectBox;
	public SelectBoxFlexible fileSelectBox;

	/**
	 * Maps each subfolder name to the names, with extension, of its matching files; only one level
	 * below the directory is scanned.
	 */
	ObjectMap<String, Array<String>> folderFileLists = new ObjectMap<String, Array<String>>();

	public FolderCategoryElement(FileHandle directory, String categoryTitle, String fileTitle, String fileTypeExtension){
		scanFoldersForFiles(directory, fileTypeExtension);

		ObjectMap.Keys<String> keyIterator = folderFileLists.keys();
		Array<String> categoryList = new Array<String>();

		while (keyIterator.hasNext) {
			categoryList.add(keyIterator.next());
		}

		// Category order follows ObjectMap key iteration, which is not sorted.
		String[] categoryListString = categoryList.toArray(String.class);

		add(UIFactory.newLabel(categoryTitle)).left().width(83f);
		categorySelectBox = UIFactory.newSelectBoxFlexible(categoryListString);
		categorySelectBox.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				selectCategory(categorySelectBox.getSelection());
			}
		});
		add(categorySelectBox).left().expandX();

		row();

		add(UIFactory.newLabel(fileTitle)).left().width(83f);
		fileSelectBox = UIFactory.newSelectBoxFlexible(new String[0]);
		add(fileSelectBox).left().expandX();

		row();

		// Fills the file box for whichever category the first box shows at the start.
		selectCategory(categorySelectBox.getSelection());
	}

	public void setDialogue(String filename) {
		ObjectMap.Entries<String, Array<String>> fileLists = folderFileLists.entries();

		while (fileLists.hasNext) {
			ObjectMap.Entry<String, Array<String>> entry = fileLists.next();

			// Names are compared with equals, and the first category in iteration order that holds
			// the name is used.
			if (entry.value.contains(filename, false)) {
				categorySelectBox.setSelection(entry.key);
				selectCategory(entry.key);
				fileSelectBox.setSelection(filename);
				break;
			}
		}
	}

	private void selectCategory(String name) {
		Array<String> files = folderFileLists.get(name);
		fileSelectBox.setItems(files.toArray(String.class));
		fileSelectBox.setSelection(0);
	}

	private void scanFoldersForFiles(FileHandle dir, String extension){
		FileHandle[] list = dir.list();
		for(FileHandle handle : list) {
			if(handle.isDirectory()) {
				addDirectory(handle, extension);
			}
		}
	}

	private void addDirectory(FileHandle dir, String extension) {
		Array<String> files = new Array<String>();
		FileHandle[] list = dir.list();

		for(FileHandle file : list) {
			// extension() returns the text after the last dot without the dot, so the argument
			// must be given as, for example, json rather than .json.
			if(file.extension().equals(extension)) {
				files.add(file.name());
			}
		}

		// A subfolder with no matching files still becomes a category, with an empty list.
		folderFileLists.put(dir.name(), files);
	}

}
