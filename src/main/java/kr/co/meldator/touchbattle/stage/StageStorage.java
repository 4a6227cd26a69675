/*
 * Keeps one process-wide StageStorage, created by the first prepareStage call, which starts
 * StagePrepareTask to fill the maps. Later prepareStage calls get the storage back only once
 * `_init` is set, so a caller arriving during parsing receives no callback.
 */
package kr.co.meldator.touchbattle.stage;

import android.content.Context;

import java.util.HashMap;

import kr.co.meldator.touchbattle.enums.CHARACTER;

/**
 * Stage 객체를 저장한다. (xml 로부터 읽어오는 내용은 이 객체가 가진다.)
 */
public class StageStorage {
    private static StageStorage _this;

    Context _context;
    StagePrepareListener _listener;
    HashMap<Integer, Stage> _mapStage;
    HashMap<Integer, InfiniteStage> _mapInfiniteStage;
    HashMap<Integer, NodeMotion> _mapNodeMotion;
    HashMap<Integer, NodeGenerator> _mapNodeGenerator;
    boolean _init;

    private StageStorage(Context context, StagePrepareListener listener) {
        this._context = context;
        this._listener = listener;
        this._mapStage = new HashMap<>();
        this._mapInfiniteStage = new HashMap<>();
        this._mapNodeMotion = new HashMap<>();
        this._mapNodeGenerator = new HashMap<>();

        this._init = false;
        new StagePrepareTask().execute(this);
    }

    public static void prepareStage(Context context, StagePrepareListener listener) {
        if (_this == null) {
            _this = new StageStorage(context, listener);
        } else {
            if (_this._init == true)
                listener.onPrepareStage(_this);
        }
    }

    public static StageStorage getInstance() {
        return _this;
    }

    public Stage getStage(int stage){
        return _mapStage.get(stage);
    }

    public InfiniteStage getInfiniteStage(int level, CHARACTER character) {
        // Example: level 7 with ordinal 2 gives 2, then 3, so id 203. Level 9 with ordinal 0 gives
        // 4, then 5, then 5 + 9/5%5 = 6, so id 206.
        int tmp = level%5;
        if (tmp >= character.ordinal())
            tmp++;

        if (tmp == 5)
            tmp += (level/5%5);

        return _mapInfiniteStage.get(tmp+200).init(level);
    }

    public NodeMotion getNodeMotion(int type) {
        return _mapNodeMotion.get(type);
    }
}
