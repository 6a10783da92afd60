/*
 * Opens native AWT file dialogs for loading and saving and turns the chosen path into a
 * FileHandle, or returns null when the dialog is cancelled. One hidden Frame serves as the parent
 * of every dialog; its setVisible and toFront overrides de-iconify it and briefly make it
 * always-on-top so that it comes to the front with focus. The shorter overloads start the dialog
 * in the working directory.
 */
package com.alrovel.halfway.editor.uitools;

import com.badlogic.gdx.files.FileHandle;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

public class FileChooserDesktop {
    public static FileChooserDesktop instance = new FileChooserDesktop();
    final Frame frame; 
    
    public FileChooserDesktop(){
        this.frame = new Frame(){
                    private static final long serialVersionUID = 1L;
    
                    @Override
                    public void setVisible(boolean value) {
                            // super.setVisible is skipped only when showing a frame that is
                            // already visible; showing also de-iconifies the frame and pulls it in
                            // front with focus.
                            if (!value || !this.isVisible()) { 
                                    super.setVisible(value);
                            }
                            if (value) {
                                    super.setExtendedState(super.getExtendedState() & ~Frame.ICONIFIED);
                                    super.setAlwaysOnTop(true);
                                    super.toFront();
                                    super.requestFocus();
                                    // Always-on-top is switched off right away, so the frame jumps
                                    // forward once without staying above other windows.
                                    super.setAlwaysOnTop(false);
                            }
                    }
    
                    @Override
                    public void toFront() {
                            super.setVisible(true);
                            super.setExtendedState(super.getExtendedState() & ~Frame.ICONIFIED);
                            super.setAlwaysOnTop(true);
                            super.toFront();
                            super.requestFocus();
                            super.setAlwaysOnTop(false);
                    }
            };
    }
    
    public FileHandle getOpenFileDialog(String modalTitle, String defaultFileName, String[] extensions){
        String directory = ".";
        
        return getOpenFileDialog(modalTitle, defaultFileName, directory, extensions);
    }
    
    public FileHandle getOpenFileDialog(String modalTitle, String defaultFileName, String directory, String[] extensions){
        FileDialog fd;

        // Showing and then hiding the frame runs the override that raises and focuses it, so a
        // dialog parented to it opens in front.
        frame.setVisible(true);
        frame.setVisible(false);
        
        fd = new FileDialog(frame, modalTitle, FileDialog.LOAD);
        fd.setFile(defaultFileName);
        fd.setDirectory(directory);

        fd.setLocation(50, 50);
        // FileDialog is modal, so this call blocks until the user picks a file or cancels.
        fd.setVisible(true);
        
        // Cancelling leaves getFile null; this branch disposes both the dialog and the shared
        // frame and returns null.
        if(fd.getFile() == null) { 
            fd.dispose();
            frame.dispose();
            return null;
        } else { 
            File chosenFile = new File(fd.getDirectory() + fd.getFile());
            fd.dispose();
            return new FileHandle(chosenFile);
        }
    }
    
    public FileHandle getSaveFileDialog(String modalTitle, String defaultFileName, String[] extensions){
        String directory = ".";
        
        return getSaveFileDialog(modalTitle, defaultFileName, directory, extensions);
    }
    
    public FileHandle getSaveFileDialog(String modalTitle, String defaultFileName, String directory, String[] extensions){
        FileDialog fd;

        frame.setVisible(true);
        frame.setVisible(false);
        
        fd = new FileDialog(frame, modalTitle, FileDialog.SAVE);
        fd.setFile(defaultFileName);
        fd.setDirectory(directory);

        fd.setLocation(50, 50);
        fd.setVisible(true);
        
        if(fd.getFile() == null) { 
            fd.dispose();
            frame.dispose();
            return null;
        } else { 
            String saveFilePath = fd.getDirectory() + fd.getFile();
            fd.dispose();
            // If the chosen path does not end with defaultFileName, that name is appended: with
            // default map.txt, typing level in directory d/ gives d/levelmap.txt.
            if (!saveFilePath.endsWith(defaultFileName)){
                saveFilePath += defaultFileName;
            }
            
            File chosenFile = new File(saveFilePath);
            return new FileHandle(chosenFile);
        }
    }
}
