/*
 * Parses the bundled stage XML resource on a background thread and fills the maps of the
 * StageStorage passed in. It then sets that storage's `_init` flag and notifies its listener on
 * the main thread. Motions are read first because generators look them up by id. Item and reward
 * generators go into local maps that are consulted only while stage elements are read. Each stage
 * element becomes a Stage when its id is below 200 and an InfiniteStage otherwise.
 */
package kr.co.meldator.touchbattle.stage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import kr.co.meldator.touchbattle.R;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Started from the StageStorage constructor with that storage as its only argument; the same
 * object is both input and result.
 */
class StagePrepareTask extends AsyncTask<StageStorage, Integer, StageStorage> {

    /**
     * Copied from the storage in doInBackground so that onPostExecute can reach it. It is written
     * on the background thread and read afterwards on the main thread.
     */
    private StagePrepareListener _listener;

    @Override
    protected StageStorage doInBackground(StageStorage... params) {
        // Only the first argument is read; any further StageStorage arguments are ignored.
        _listener = params[0]._listener;
        Context context = params[0]._context;
        HashMap<Integer, Stage> mapStage = params[0]._mapStage;
        HashMap<Integer, InfiniteStage> mapInfiniteStage = params[0]._mapInfiniteStage;
        HashMap<Integer, NodeMotion> mapNodeMotion = params[0]._mapNodeMotion;
        HashMap<Integer, NodeGenerator> mapNodeGenerator = params[0]._mapNodeGenerator;
        // These two maps are local, so the generators survive only through the Stage objects that
        // reference them.
        HashMap<Integer, ItemGenerator> mapItemGenerator = new HashMap<>();
        HashMap<Integer, ItemGenerator> mapRewardGenerator = new HashMap<>();
        try {
            InputStream in = context.getResources().openRawResource(R.raw.stage);
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(in, null);

            // getElementsByTagName matches elements at any depth, in document order, so nesting in
            // the resource does not matter.
            NodeList nodeGeneratorList = doc.getElementsByTagName("nodeGenerator");
            NodeList nodeMotionList = doc.getElementsByTagName("nodeMotion");
            NodeList itemGeneratorList = doc.getElementsByTagName("itemGenerator");
            NodeList rewardGeneratorList = doc.getElementsByTagName("rewardGenerator");
            NodeList stageList = doc.getElementsByTagName("stage");

            int id;
            Node node;

            // Must run before the node generator loop, which resolves `node_motion` ids against
            // mapNodeMotion. A repeated id replaces the earlier entry, because HashMap.put
            // overwrites.
            for (int i = 0; i < nodeMotionList.getLength(); i++) {
                node = nodeMotionList.item(i);
                // A missing attribute makes getNamedItem return null, and the chained call then
                // throws NullPointerException. The catch blocks below handle it, so the maps stay
                // filled only up to that element.
                id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
                // valueOf needs the exact enum constant name. Any other text throws
                // IllegalArgumentException, which ends parsing the same way.
                NodeMotion.Method method = NodeMotion.Method.valueOf(node.getAttributes().getNamedItem("method").getNodeValue());
                float velocity = Float.parseFloat(node.getAttributes().getNamedItem("velocity").getNodeValue());
                float amplitude = Float.parseFloat(node.getAttributes().getNamedItem("amplitude").getNodeValue());
                float frequency = Float.parseFloat(node.getAttributes().getNamedItem("frequency").getNodeValue());
                mapNodeMotion.put(id, new NodeMotion(id, method, velocity, amplitude, frequency));
            }

            for (int i = 0; i < nodeGeneratorList.getLength(); i++) {
                Node shellNode = nodeGeneratorList.item(i);
                id = Integer.parseInt(shellNode.getAttributes().getNamedItem("id").getNodeValue());
                ArrayList<NodeProb> probArray = new ArrayList<>();
                // The child list also holds whitespace text nodes, hence the element-type filter.
                // Every element child counts as a probability entry, whatever its tag name.
                for (int j = 0; j < shellNode.getChildNodes().getLength(); j++) {
                    Node childNode = shellNode.getChildNodes().item(j);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        // An id with no parsed motion gives null here, and that null is stored in
                        // the NodeProb without any error.
                        NodeMotion nodeMotion = mapNodeMotion.get(Integer.parseInt(childNode.getAttributes().getNamedItem("node_motion").getNodeValue()));
                        float prob = Float.parseFloat(childNode.getAttributes().getNamedItem("prob").getNodeValue());
                        probArray.add(new NodeProb(nodeMotion, prob));
                    }
                }
                mapNodeGenerator.put(id, new NodeGenerator(id, probArray));
            }

            // Item and reward generators are parsed identically; they differ only in the tag they
            // come from and the map they go into.
            for (int i = 0; i < itemGeneratorList.getLength(); i++) {
                Node shellNode = itemGeneratorList.item(i);
                id = Integer.parseInt(shellNode.getAttributes().getNamedItem("id").getNodeValue());
                ArrayList<ItemProb> probArray = new ArrayList<>();
                for (int j = 0; j < shellNode.getChildNodes().getLength(); j++) {
                    Node childNode = shellNode.getChildNodes().item(j);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        int item = Integer.parseInt(childNode.getAttributes().getNamedItem("item").getNodeValue());
                        float prob = Float.parseFloat(childNode.getAttributes().getNamedItem("prob").getNodeValue());
                        probArray.add(new ItemProb(item, prob));
                    }
                }
                mapItemGenerator.put(id, new ItemGenerator(id, probArray));
            }

            for (int i = 0; i < rewardGeneratorList.getLength(); i++) {
                Node shellNode = rewardGeneratorList.item(i);
                id = Integer.parseInt(shellNode.getAttributes().getNamedItem("id").getNodeValue());
                ArrayList<ItemProb> probArray = new ArrayList<>();
                for (int j = 0; j < shellNode.getChildNodes().getLength(); j++) {
                    Node childNode = shellNode.getChildNodes().item(j);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                        int item = Integer.parseInt(childNode.getAttributes().getNamedItem("item").getNodeValue());
                        float prob = Float.parseFloat(childNode.getAttributes().getNamedItem("prob").getNodeValue());
                        probArray.add(new ItemProb(item, prob));
                    }
                }
                mapRewardGenerator.put(id, new ItemGenerator(id, probArray));
            }

            // The language code chooses which sentence attribute all dialogue reads. For example
            // "ko" gives `sentence_k`, "ja" gives `sentence_j`, and "fr" falls back to
            // `sentence_e`.
            String config = context.getResources().getConfiguration().locale.getLanguage();
            String sentenceTag;
            if (config.equals("ko")) {
                sentenceTag = new String("sentence_k");
            } else if (config.equals("ja")) {
                sentenceTag = new String("sentence_j");
            } else {
                sentenceTag = new String("sentence_e");
            }

            for (int i =0; i< stageList.getLength(); i++){
                node = stageList.item(i);
                // Generator references are resolved by id against the maps built above. An unknown
                // id yields null rather than an error.
                NodeGenerator nodeGenerator = mapNodeGenerator.get(Integer.parseInt(node.getAttributes().getNamedItem("node_generator").getNodeValue()));
                ItemGenerator itemGenerator = mapItemGenerator.get(Integer.parseInt(node.getAttributes().getNamedItem("item_generator").getNodeValue()));
                ItemGenerator rewardGenerator = mapRewardGenerator.get(Integer.parseInt(node.getAttributes().getNamedItem("reward_generator").getNodeValue()));
                // parseBoolean returns true only for "true" in any letter case. Any other value
                // gives false without throwing.
                boolean isBoss = Boolean.parseBoolean(node.getAttributes().getNamedItem("isBoss").getNodeValue());
                id = Integer.parseInt(node.getAttributes().getNamedItem("id").getNodeValue());
                int background = Integer.parseInt(node.getAttributes().getNamedItem("background").getNodeValue());
                int character = Integer.parseInt(node.getAttributes().getNamedItem("character").getNodeValue());
                int enemy = Integer.parseInt(node.getAttributes().getNamedItem("enemy").getNodeValue());
                int nodeCount = Integer.parseInt(node.getAttributes().getNamedItem("node_count").getNodeValue());
                int nodeDelay = Integer.parseInt(node.getAttributes().getNamedItem("node_delay").getNodeValue());
                int itemGen = Integer.parseInt(node.getAttributes().getNamedItem("item_gen").getNodeValue());
                int nodeDifficulty = Integer.parseInt(node.getAttributes().getNamedItem("node_difficulty").getNodeValue());
                int exp = Integer.parseInt(node.getAttributes().getNamedItem("exp").getNodeValue());
                int bossReward = Integer.parseInt(node.getAttributes().getNamedItem("boss_reward").getNodeValue());
                int skillLev = Integer.parseInt(node.getAttributes().getNamedItem("skill_lev").getNodeValue());
                int monsterLev = Integer.parseInt(node.getAttributes().getNamedItem("monster_lev").getNodeValue());

                float characterHp = Float.parseFloat(node.getAttributes().getNamedItem("character_hp").getNodeValue());
                float enemyHp = Float.parseFloat(node.getAttributes().getNamedItem("enemy_hp").getNodeValue());
                float monsterProb = Float.parseFloat(node.getAttributes().getNamedItem("monster_prob").getNodeValue());
                float skillProb = Float.parseFloat(node.getAttributes().getNamedItem("skill_prob").getNodeValue());
                float nodeDamage = Float.parseFloat(node.getAttributes().getNamedItem("node_damage").getNodeValue());

                ArrayList<String> preDialogue = new ArrayList<>();
                ArrayList<Dialogue> dialogueBefore = new ArrayList<>();
                ArrayList<Dialogue> dialogueAfter = new ArrayList<>();

                // An element named `pre_dialogue` contributes just its localized sentence. Every
                // other element child is parsed as a Dialogue.
                for (int j=0; j<node.getChildNodes().getLength(); j++){
                    Node childNode = node.getChildNodes().item(j);
                    if (childNode.getNodeType() == Node.ELEMENT_NODE){
                        if (childNode.getNodeName().equals("pre_dialogue")) {
                            preDialogue.add(childNode.getAttributes().getNamedItem(sentenceTag).getNodeValue());
                        } else {
                            Dialogue.Type type = Dialogue.Type.valueOf(childNode.getAttributes().getNamedItem("type").getNodeValue());
                            Dialogue dialogue;
                            // A cutaway reads a background and left and right characters. A speech
                            // reads position, character, expression and sentence. Any other type
                            // reads only a background. Fields a type does not use are filled with
                            // -1, `none` or null.
                            if (type == Dialogue.Type.cutaway) {
                                int dBackground = Integer.parseInt(childNode.getAttributes().getNamedItem("background").getNodeValue());
                                int lCharacter = Integer.parseInt(childNode.getAttributes().getNamedItem("l_character").getNodeValue());
                                int rCharacter = Integer.parseInt(childNode.getAttributes().getNamedItem("r_character").getNodeValue());
                                dialogue = new Dialogue(type, dBackground, lCharacter, rCharacter, Dialogue.Position.none, -1, Dialogue.Expression.none, null);
                            } else if (type == Dialogue.Type.speech) {
                                Dialogue.Position position = Dialogue.Position.valueOf(childNode.getAttributes().getNamedItem("position").getNodeValue());
                                int dCharacter = Integer.parseInt(childNode.getAttributes().getNamedItem("character").getNodeValue());
                                Dialogue.Expression expression = Dialogue.Expression.valueOf(childNode.getAttributes().getNamedItem("expression").getNodeValue());
                                String sentence = childNode.getAttributes().getNamedItem(sentenceTag).getNodeValue();
                                dialogue = new Dialogue(type, -1, -1, -1, position, dCharacter, expression, sentence);
                            } else {
                                int dBackground = Integer.parseInt(childNode.getAttributes().getNamedItem("background").getNodeValue());
                                dialogue = new Dialogue(type, dBackground, -1, -1, Dialogue.Position.none, -1, Dialogue.Expression.none, null);
                            }

                            // Only `dialogue_before` goes to the before list; any other element
                            // name, including an unexpected one, ends up in dialogueAfter.
                            if (childNode.getNodeName().equals("dialogue_before")) {
                                dialogueBefore.add(dialogue);
                            } else {
                                dialogueAfter.add(dialogue);
                            }
                        }

                    }
                }
                // For example, id 37 is stored as a Stage and id 203 as an InfiniteStage.
                // StageStorage.getInfiniteStage adds 200 to its computed index to reach these ids.
                if (id < 200) {
                    mapStage.put(id, new Stage(id, background, character, enemy, nodeCount, nodeDelay, itemGen, nodeDifficulty, exp, bossReward, skillLev, monsterLev, characterHp, enemyHp, monsterProb, skillProb, nodeDamage, isBoss,nodeGenerator, itemGenerator, rewardGenerator, preDialogue, dialogueBefore, dialogueAfter));
                } else {
                    mapInfiniteStage.put(id, new InfiniteStage(id, background, character, enemy, nodeCount, nodeDelay, itemGen, nodeDifficulty, exp, bossReward, skillLev, monsterLev, characterHp, enemyHp, monsterProb, skillProb, nodeDamage, isBoss,nodeGenerator, itemGenerator, rewardGenerator, preDialogue, dialogueBefore, dialogueAfter));
                }
            }

            Log.d("nona", "StageStorage 생성 성공");
        } catch (DOMException e) {
            Log.d("nona", "xml 파싱 에러");
        } catch (Exception e) {
            Log.d("nona", "StageStorage 생성 에러");
        } catch (Throwable e) {
            // errors are swallowed; the storage is handed back as far as it was filled
        }
        // The storage is returned even after a failure, so onPostExecute still runs and the
        // listener is always called, possibly with partly filled maps.
        return params[0];
    }

    @Override
    protected void onPostExecute(StageStorage result) {
        // Set on the main thread. StageStorage.prepareStage checks this flag to decide whether a
        // later caller is answered at once.
        result._init = true;
        // Only the listener given when the storage was created is notified from here.
        _listener.onPrepareStage(result);
    }


}
