/*
 * Contract for trigger editor windows: bind a trigger, then write edits back.
 */
package com.alrovel.halfway.editor.uitools.windows.triggers;

import com.alrovel.halfway.objects.triggers.Trigger;

public interface TriggerWindow {
    void setTrigger(Trigger trigger);
    void updateTrigger();
}
