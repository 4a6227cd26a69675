/*
 * Connects the game to OpenFeint. init sets up the SDK with the game's name, key, secret and id,
 * and installs a filter for notifications. achievement turns a small integer id into either an
 * achievement to unlock or a leaderboard to submit a score to. onClickOpenfeint opens the
 * dashboard. Both branches of achievement update the DBModule singleton only from their success
 * callbacks, so local progress changes only after the service reports success. The static uniqId
 * is shared by every call and holds the service id the switch chose most recently.
 */
package kr.co.meldator.touchbattle.achievement;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.openfeint.api.Notification;
import com.openfeint.api.OpenFeint;
import com.openfeint.api.OpenFeintDelegate;
import com.openfeint.api.OpenFeintSettings;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;
import com.openfeint.internal.notifications.AchievementNotification;

import java.util.HashMap;
import java.util.Map;

import kr.co.meldator.touchbattle.db.DBModule;
import kr.co.meldator.touchbattle.interfaced.AMListener;

/**
 * 업적 클래스
 */
public class TBAchievement{

    /**
     * These values go to OpenFeintSettings in init, whose constructor takes them in the order
     * name, key, secret, id, which differs from the order declared here.
     */
    static final String gameID = "YOUR_GAME_ID";
    static final String gameName = "Touch Touch Magic Battle";
    static final String gameKey = "YOUR_GAME_KEY";
    static final String gameSecret = "YOUR_GAME_SECRET";

    /**
     * Each call to achievement sets this from its switch. An id with no matching case leaves the
     * value from the previous call in place.
     */
    static String uniqId;

    /**
     * 오픈피드 초기화 (게임명, 게임아이디, 게임키, 게임시크릿)
     * @param context
     */
    public static void init(Context context){
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("SettingCloudStorageCompressionStrategy", "CloudStorageCompressionStrategyDefault");
        options.put("RequestedOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The delegate passed below overrides no methods, so it keeps the default behaviour of
        // OpenFeintDelegate.
        OpenFeintSettings settings = new OpenFeintSettings(gameName, gameKey, gameSecret, gameID);
        OpenFeint.initialize(context, settings, new OpenFeintDelegate() {
        });

        // The filter applies globally: it decides for every notification the SDK raises, not only
        // those caused by this class.
        Notification.setDelegate(new Notification.Delegate() {
            @Override
            public boolean canShowNotification(Notification notification) {
                // return true if you want to show the notification, false if not.
                Log.d("endow","오픈페인트1");


                // Only achievement notifications are filtered. Every other kind falls through to
                // return true and is shown.
                if (notification instanceof AchievementNotification) {
                    AchievementNotification achievementNotification = (AchievementNotification) notification;
                    // The achievement is read from the notification's user data under the key
                    // "achievement".
                    Achievement achievement = (Achievement) achievementNotification.getUserData().get("achievement");
                    Log.d("endow","오픈페인트2");

                    // hide notifications for achievements that are not unlocked
                    if (!achievement.isUnlocked) {
                        // Reached for an achievement notification whose achievement is not yet
                        // unlocked. Returning false suppresses it, so such progress notices never
                        // appear.
                        Log.d("endow", "오픈페인트3");

                        return false;
                    }
                }
                return true;

            }
        });
    }

    /**
     * 업적 구현(숫자 ->업적 명칭 ,score-> -1일 시 업적, 0 이상일 시 순위)
     * @param id
     * @param score
     */
    public static void achievement(final int id, final int score){
        // Fetched once and captured by the callbacks below, which run after the service answers.
        final DBModule db = DBModule.getInstance();
        // Only the exact value -1 selects the achievement branch. Every other score, including
        // other negative values, is treated as a leaderboard score.
        if(score==-1) {//업적
            // Maps local ids 0 to 51 one to one onto fixed service achievement ids. The same id is
            // used below to look up the local record in DBModule, so adding an achievement needs
            // both a case here and a record under that id.
            switch (id){
                case 0:
                    uniqId = "1343772";
                    break;
                case 1:
                    uniqId = "1343832";
                    break;
                case 2:
                    uniqId = "1344012";
                    break;
                case 3:
                    uniqId = "1344042";
                    break;
                case 4:
                    uniqId = "1344072";
                    break;
                case 5:
                    uniqId = "1344142";
                    break;
                case 6:
                    uniqId = "1344222";
                    break;
                case 7:
                    uniqId = "1344272";
                    break;
                case 8:
                    uniqId = "1344332";
                    break;
                case 9:
                    uniqId = "1344382";
                    break;
                case 10:
                    uniqId = "1344402";
                    break;
                case 11:
                    uniqId = "1344472";
                    break;
                case 12:
                    uniqId = "1344482";
                    break;
                case 13:
                    uniqId = "1344492";
                    break;
                case 14:
                    uniqId = "1344502";
                    break;
                case 15:
                    uniqId = "1344512";
                    break;
                case 16:
                    uniqId = "1344522";
                    break;
                case 17:
                    uniqId = "1344532";
                    break;
                case 18:
                    uniqId = "1344542";
                    break;
                case 19:
                    uniqId = "1344552";
                    break;
                case 20:
                    uniqId = "1344642";
                    break;
                case 21:
                    uniqId = "1344662";
                    break;
                case 22:
                    uniqId = "1344682";
                    break;
                case 23:
                    uniqId = "1344692";
                    break;
                case 24:
                    uniqId = "1344752";
                    break;
                case 25:
                    uniqId = "1344782";
                    break;
                case 26:
                    uniqId = "1344702";
                    break;
                case 27:
                    uniqId = "1344722";
                    break;
                case 28:
                    uniqId = "1344802";
                    break;
                case 29:
                    uniqId = "1344812";
                    break;
                case 30:
                    uniqId = "1344822";
                    // Cases 30 to 32 also write a debug log entry with the achievement's name.
                    Log.d("achievement","중산층");
                    break;
                case 31:
                    uniqId = "1344832";
                    Log.d("achievement","부자");
                    break;
                case 32:
                    uniqId = "1344842";
                    Log.d("achievement","재벌");
                    break;
                case 33:
                    uniqId = "1344852";
                    break;
                case 34:
                    uniqId = "1344862";
                    break;
                case 35:
                    uniqId = "1344872";
                    break;
                case 36:
                    uniqId = "1344882";
                    break;
                case 37:
                    uniqId = "1344892";
                    break;
                case 38:
                    uniqId = "1344902";
                    break;
                case 39:
                    uniqId = "1344912";
                    break;
                case 40:
                    uniqId = "1344922";
                    break;
                case 41:
                    uniqId = "1344932";
                    break;
                case 42:
                    uniqId = "1344942";
                    break;
                case 43:
                    uniqId = "1344952";
                    break;
                case 44:
                    uniqId = "1344962";
                    break;
                case 45:
                    uniqId = "1344972";
                    break;
                case 46:
                    uniqId = "1344982";
                    break;
                case 47:
                    uniqId = "1344992";
                    break;
                case 48:
                    uniqId = "1345002";
                    break;
                case 49:
                    uniqId = "1345012";
                    break;
                case 50:
                    uniqId = "1345022";
                    break;
                case 51:
                    uniqId = "1345042";
                    break;
            }
            // The unlock runs on a new thread; uniqId is copied before the thread is started.
            final String achieveId = uniqId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A new Achievement is built from the id alone and unlocked. The local record
                    // is touched only in onSuccess.
                    new Achievement(achieveId).unlock(new Achievement.UnlockCB() {
                        @Override
                        public void onSuccess(boolean newUnlock) {
                            // Stores the record returned by set_lock(true) whatever newUnlock
                            // says, so an achievement that was already unlocked on the service is
                            // stored again as well.
                            db.storeAchieve(db.getAchieve(id).set_lock(true));
                        }

                        @Override
                        public void onFailure(String exceptionMessage) {
                        }
                    });
                }
            }).start();


        }else {//순위
            // Only ids 1000, 1001 and 1002 name leaderboards, and each maps to one fixed
            // leaderboard id.
            switch (id){
                case 1000:
                    uniqId = "973056";
                    break;
                case 1001:
                    uniqId = "973036";
                    break;
                case 1002:
                    uniqId = "973046";
                    break;
            }
            Log.d("endow","순위 id : "+uniqId+"score : "+score);
            // Unlike the achievement branch, this submission is started on the caller's thread
            // rather than on a new one.
            Score s = new Score(score);
            Leaderboard l = new Leaderboard(uniqId);
            s.submitTo(l, new Score.SubmitToCB() {
                @Override
                public void onSuccess(boolean newHighScore) {
                    // For id 1000 the success callback returns before touching the database, so
                    // only ids 1001 and 1002 update a local score.
                    if(id==1000) {
                        return;
                    }

                    // Keeps the local best score. With 500 stored, a score of 700 replaces it and
                    // 300 leaves it unchanged, while an equal score is written again. The check
                    // uses the submitted score, not the service's newHighScore flag.
                    if(db.getAchieve(id).get_score()<=score) {
                        db.storeAchieve(db.getAchieve(id).set_score(score));
                    }

                }

                @Override
                public void onFailure(String exceptionMessage) {
                }
            });
        }
    }




    /**
     * 온클릭 이벤트
     * @param context
     * @param amListener
     */
    public static void onClickOpenfeint(Context context,AMListener amListener){
        // Opens the OpenFeint dashboard screen.
        Dashboard.open();
    }

}
