/*
 * Relays profile changes: MyProfileRepo.setDirty calls changed, which pushes the repo into a
 * PublishSubject built with createWith(1) and exposed by observe.
 */
package com.quamelio.lc2.livechat2.api.repos;

import com.quamelio.lc2.foundation.rx.PublishSubject;

import rx.Observable;

public enum UserRepo {
   INSTANCE;
   PublishSubject<MyProfileRepo> subject = PublishSubject.createWith(1);
   private void publish(MyProfileRepo userModel){
      subject.onNext(userModel);
   }

   public void changed(MyProfileRepo userModel){
      publish(userModel);
   }

   public Observable<MyProfileRepo> observe(){
      return subject;
   }
}
