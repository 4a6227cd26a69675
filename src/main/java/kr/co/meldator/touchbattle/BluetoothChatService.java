package kr.co.meldator.touchbattle;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.UUID;

import kr.co.meldator.touchbattle.enums.GAME_SKILL;
import kr.co.meldator.touchbattle.interfaced.InterfaceMultiGameStart;

/**
 * 두 폰 사이의 블루투스(RFCOMM) 연결. start() waits as the room's host, connect() joins a room;
 * what happens is reported to Layout_battle's handler with its constants (READY_STATE2 host,
 * READY_STATE guest, CONNECT_FAILED, CONNECT_LOST, MESSAGE_TOAST).
 *
 * Every message is one text line of fields joined by "/". The room lines are written by
 * Screen_Battle and Surface_battle (CHANGE_CHARACTER/char/ready/hp/atk, CHANGE_MAP/n, start,
 * GAMEEND, SKILL/type/atk); the match lines are GameSingleton's send calls, which reach this
 * service as its InterfaceMultiGameStart (GAME_START, LIFE/life, NOTE/atk, ITEM/item,
 * STATE/state/end, CREATE_NOTE/motion/node, CREATE_MONSTER/monster, SKILL_EFFECT). The read
 * thread hands each line to GameSingleton (or Layout_battle.startGame) on the other phone.
 */
public class BluetoothChatService implements InterfaceMultiGameStart {

	private static final String TAG = "BluetoothChatService";
	private static final String NAME = "touchbattle";
	/**
	 * Both phones must use this same UUID: the host listens under it and the guest connects to it.
	 */
	private static final UUID MY_UUID = UUID.fromString("fe43db1f-9af1-47fb-90aa-9b48bd04de1c");

	// getState() 값: 0 은 아무것도 안 하는 상태 (Layout_battle.acceptServerStart)
	public static final int STATE_NONE = 0;
	public static final int STATE_LISTEN = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	Context mContext;
	Handler mHandler;
	BluetoothAdapter mAdapter;
	GameSingleton gamesingleton;
	ProgressDialog mDialog;
	AcceptThread mAcceptThread;
	ConnectThread mConnectThread;
	ConnectedThread mConnectedThread;
	/**
	 * Read and written only under this object's lock, through getState, setState and the
	 * synchronized transitions.
	 */
	int mState = STATE_NONE;

	/**
	 * Also built on the room-loading thread, so it makes no Handler of its own; it registers itself
	 * as GameSingleton's InterfaceMultiGameStart.
	 */
	public BluetoothChatService(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		gamesingleton = GameSingleton.getInstance();
		gamesingleton.putInterfaceMultiGameStart(this);
	}

	public synchronized int getState() {
		return mState;
	}

	synchronized void setState(int state) {
		mState = state;
		// Every call posts MESSAGE_STATE_CHANGE with the new state as arg1, even when it equals
		// the old one.
		mHandler.obtainMessage(Layout_battle.MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
	}

	void report(int what, String toast) {
		Message msg = mHandler.obtainMessage(what);
		Bundle bundle = new Bundle();
		bundle.putString(Layout_battle.TOAST, toast);
		msg.setData(bundle);
		// The text travels in the message's Bundle under Layout_battle.TOAST.
		mHandler.sendMessage(msg);
	}

	// 방장: 상대의 접속을 기다린다
	public synchronized void start() {
		// The state is set before the thread runs, so listenFailed's STATE_LISTEN check sees it.
		setState(STATE_LISTEN);
		mAcceptThread = new AcceptThread();
		mAcceptThread.start();
	}

	// 참가: 고른 기기의 방에 접속한다. The dialog is dismissed once connected.
	public synchronized void connect(BluetoothDevice device, ProgressDialog dialog) {
		// Closes the earlier attempt's socket so only the newest attempt can complete.
		if (mConnectThread != null) {
			mConnectThread.cancel();
		}
		mDialog = dialog;
		setState(STATE_CONNECTING);
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	/**
	 * Called from the accept thread (host true) or the connect thread (host false) once a socket
	 * is open.
	 */
	synchronized void connected(BluetoothSocket socket, boolean host) {
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		// Not cancelled: its socket is the one now handed to ConnectedThread, and cancel() would
		// close it.
		mConnectThread = null;
		mConnectedThread = new ConnectedThread(socket);
		// Set before the read thread starts, so a link that ends at once is still seen as live by
		// stop() and reports CONNECT_LOST.
		setState(STATE_CONNECTED);
		mConnectedThread.start();
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The host gets READY_STATE2 and the guest READY_STATE.
		mHandler.sendEmptyMessage(host ? Layout_battle.READY_STATE2 : Layout_battle.READY_STATE);
	}

	// 방을 열 수 없음: the next acceptServerStart may try again
	synchronized void listenFailed() {
		mAcceptThread = null;
		// Falls back only while still listening; a connect that has meanwhile changed the state
		// keeps it.
		if (mState == STATE_LISTEN) setState(STATE_NONE);
		report(Layout_battle.MESSAGE_TOAST, "방을 열 수 없습니다.");
	}

	synchronized void connectionFailed() {
		mConnectThread = null;
		// A host still waiting for a guest goes back to listening instead of idle.
		setState(mAcceptThread != null ? STATE_LISTEN : STATE_NONE);
		report(Layout_battle.CONNECT_FAILED, "접속에 실패했습니다.");
	}

	/**
	 * Ends everything; may be called again. A stop of a live link reports CONNECT_LOST (once),
	 * as does the link ending by itself.
	 */
	public synchronized void stop() {
		// Captured before teardown, because setState below changes mState.
		boolean live = mState == STATE_CONNECTED;
		if (mAcceptThread != null) {
			mAcceptThread.cancel();
			mAcceptThread = null;
		}
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}
		if (mConnectedThread != null) {
			mConnectedThread.cancel();
			mConnectedThread = null;
		}
		// Skipped when already idle, so repeated stops post no further state messages.
		if (mState != STATE_NONE) {
			setState(STATE_NONE);
		}
		if (live) {
			report(Layout_battle.CONNECT_LOST, "연결이 끊어졌습니다.");
		}
	}

	// 한 줄을 상대에게 보낸다 (연결되어 있지 않으면 버림)
	public void write(String line) {
		ConnectedThread r;
		// Only the thread reference is taken under the lock; the blocking socket write runs
		// outside it. r is non-null whenever the state is CONNECTED, because connected() assigns
		// it before setting that state.
		synchronized (this) {
			if (mState != STATE_CONNECTED) return;
			r = mConnectedThread;
		}
		r.write(line);
	}

	// 상대에게서 온 한 줄
	void read(String line) {
		// Fields cannot contain "/". Each tag expects its fields in the order given below.
		String[] s = line.split("/");
		switch (s[0]) {
		case "CHANGE_CHARACTER":
			gamesingleton.enemy_ready = Integer.parseInt(s[2]);
			gamesingleton._enemyHp = Integer.parseInt(s[3]);
			gamesingleton._enemyAtk = Integer.parseInt(s[4]);
			// Set last, so code waiting for the character change finds ready, hp and atk already
			// set.
			gamesingleton.change_character(Integer.parseInt(s[1]));
			break;
		case "CHANGE_MAP":
			gamesingleton.change_map(Integer.parseInt(s[1]));
			break;
		case "start":
			((Layout_battle) mContext).startGame();
			break;
		case "GAMEEND":
			gamesingleton.putEnd();
			break;
		case "SKILL":
			// s[1] is a GAME_SKILL ordinal, so both phones need the same enum order.
			gamesingleton.putSkill(GAME_SKILL.values()[Integer.parseInt(s[1])], Integer.parseInt(s[2]));
			break;
		case "GAME_START":
			gamesingleton.putGameStart();
			break;
		case "LIFE":
			gamesingleton.enemyLifeChanged(Integer.parseInt(s[1]));
			break;
		case "NOTE":
			gamesingleton.putNote(Integer.parseInt(s[1]));
			break;
		case "ITEM":
			gamesingleton.putItem(Integer.parseInt(s[1]));
			break;
		case "STATE":
			// Any text other than "true" (in any case) parses as false.
			gamesingleton.putState(Integer.parseInt(s[1]), Boolean.parseBoolean(s[2]));
			break;
		case "CREATE_NOTE":
			gamesingleton.putCreateNote(Integer.parseInt(s[1]), Integer.parseInt(s[2]));
			break;
		case "CREATE_MONSTER":
			gamesingleton.putCreateMonster(Integer.parseInt(s[1]));
			break;
		case "SKILL_EFFECT":
			gamesingleton.putSkillEffect();
			break;
		default:
			// Unknown tags are logged and otherwise ignored.
			Log.w(TAG, "unknown line: " + line);
		}
	}

	@Override
	public void gameStart() {
		// Each InterfaceMultiGameStart call writes one line and is dropped silently when not
		// connected.
		write("GAME_START");
	}

	@Override
	public void onLifeChanged(int life) {
		write("LIFE/" + life);
	}

	@Override
	public void onNote(int atk) {
		write("NOTE/" + atk);
	}

	@Override
	public void onItem(int item) {
		write("ITEM/" + item);
	}

	@Override
	public void onState(int state, boolean end) {
		write("STATE/" + state + "/" + end);
	}

	@Override
	public void createNote(int motion, int node) {
		write("CREATE_NOTE/" + motion + "/" + node);
	}

	@Override
	public void createMonster(int monster) {
		write("CREATE_MONSTER/" + monster);
	}

	@Override
	public void onSkillEffect() {
		write("SKILL_EFFECT");
	}

	// 방장: 한 번의 접속을 받는다
	class AcceptThread extends Thread {
		BluetoothServerSocket mmServerSocket;

		@Override
		public void run() {
			BluetoothSocket socket;
			try {
				mmServerSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
			} catch (IOException e) {
				Log.e(TAG, "listen failed", e);
				listenFailed();
				return;
			}
			try {
				// Blocks until one guest connects. connected() then cancels this thread, which
				// closes the server socket so no second guest is taken.
				socket = mmServerSocket.accept();
			} catch (IOException e) {
				// closed by cancel()
				Log.d(TAG, "accept ended", e);
				// Reached when cancel() closes the socket; nothing is reported, because whoever
				// cancelled handles the state.
				return;
			}
			connected(socket, true);
		}

		void cancel() {
			// Interrupting alone does not unblock accept(); closing the server socket does.
			interrupt();
			try {
				if (mmServerSocket != null) mmServerSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close of server failed", e);
			}
		}
	}

	// 참가: 고른 기기에 접속한다
	class ConnectThread extends Thread {
		BluetoothDevice mmDevice;
		BluetoothSocket mmSocket;

		ConnectThread(BluetoothDevice device) {
			mmDevice = device;
		}

		@Override
		public void run() {
			try {
				mmSocket = mmDevice.createRfcommSocketToServiceRecord(MY_UUID);
				mmSocket.connect();
			} catch (IOException e) {
				Log.e(TAG, "connect failed", e);
				// The failed socket is closed before the failure is reported.
				cancel();
				connectionFailed();
				return;
			}
			connected(mmSocket, false);
		}

		void cancel() {
			try {
				if (mmSocket != null) mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close of connect socket failed", e);
			}
		}
	}

	// 연결된 동안 줄을 읽고 쓴다
	class ConnectedThread extends Thread {
		BluetoothSocket mmSocket;
		BufferedReader mmIn;
		OutputStream mmOut;

		ConnectedThread(BluetoothSocket socket) {
			mmSocket = socket;
			try {
				// Both sides use UTF-8 with newline-ended lines, matching write().
				mmIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				mmOut = socket.getOutputStream();
			} catch (IOException e) {
				Log.e(TAG, "socket streams not created", e);
			}
		}

		@Override
		public void run() {
			try {
				String line;
				// null means the other phone closed the link. read() runs on this thread, so
				// GameSingleton is called off the main thread.
				while ((line = mmIn.readLine()) != null) {
					read(line);
				}
			} catch (IOException e) {
				Log.d(TAG, "disconnected", e);
			}
			// Only the current link's end stops the service; a link already replaced or stopped
			// does nothing here.
			synchronized (BluetoothChatService.this) {
				if (mConnectedThread == this) BluetoothChatService.this.stop();
			}
		}

		/**
		 * Synchronized so that lines written from different threads never interleave on the
		 * socket.
		 */
		synchronized void write(String line) {
			try {
				mmOut.write((line + "\n").getBytes("UTF-8"));
				mmOut.flush();
			} catch (IOException e) {
				Log.e(TAG, "write failed", e);
			}
		}

		void cancel() {
			interrupt();
			try {
				mmSocket.close();
			} catch (IOException e) {
				Log.e(TAG, "close of socket failed", e);
			}
		}
	}
}
