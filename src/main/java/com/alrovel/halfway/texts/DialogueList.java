/*
 * Maps dialogue names to parsed dialogues; loadAllDialogues fills it from text files one folder
 * below textfiles/.
 */
package com.alrovel.halfway.texts;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.ObjectMap;
import com.alrovel.halfway.utils.FileRedirector;

public class DialogueList {

    private ObjectMap<String, Dialogue> dialogues;

    public DialogueList(){
        dialogues = new ObjectMap<String, Dialogue>();
    }

    /**
     * The first dialogue registered under a name wins and later ones with that name are ignored,
     * so among same-named files in different folders the one listed first is kept.
     */
    public void addDialogue(String dialogueName, Dialogue dialogue){
        if (!dialogues.containsKey(dialogueName)){
            dialogues.put(dialogueName, dialogue);
        }
    }

    public void removeDialogue(String dialogueName){
        dialogues.remove(dialogueName);
    }

    public Dialogue getDialogue(String dialogueName){
        return dialogues.get(dialogueName);
    }

    public void loadAllDialogues(){
        FileHandle dirHandle = FileRedirector.getModifyableFile("textfiles/");
        for (FileHandle f : dirHandle.list()){
            if (f.isDirectory()){
                scanDirectory(f);
            }
        }
    }

    private void scanDirectory(FileHandle file){
        for (FileHandle f : file.list()){
            if (f.extension().equals("txt")){
                Dialogue d = DialogueParser.parseDialogue(f);
                // The key is the file name including its .txt extension.
                addDialogue(f.name(), d);
            }
        }
    }
}
