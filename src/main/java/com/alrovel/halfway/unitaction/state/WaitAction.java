/*
 * Holds the unit for waitTime seconds at no AP cost. It then advances the unit's state machine,
 * queuing idle first when nothing else is queued, so the advance always has a target.
 */
package com.alrovel.halfway.unitaction.state;

import com.alrovel.halfway.objects.Unit;

public class WaitAction extends Action {
  float stateTime = 0.0f;
  float waitTime;
  
  public WaitAction(Unit unit) {
    super(unit);
  }
  
  public void setWait(float time) {
    waitTime = time;
  }
  
  @Override
  public void enter() {
    stateTime = 0.0f;
  }
  
  @Override
  public void update (float dt) {
    stateTime += dt;
    if(stateTime >= waitTime) {
      if (unit.getStateMachine().getNextState() == null) {
        unit.idleNext();
      }
      unit.getStateMachine().goToNextState();
    }
  }
  
  @Override
  public int getCost() {
    return 0;
  }
}
