/*
 * Value holder for one dialogue step. It records its kind, the background and left and right
 * character ids, where the text box sits, which character speaks and with what expression, and the
 * sentence itself. Only classes in this package can construct one, because the constructor is
 * package-private. Outside the package it is read through the getters.
 */
package kr.co.meldator.touchbattle.stage;

public class Dialogue {
	public enum Type {
		cutaway, speech, tutorial
	};

	public enum Expression {
		normal, angry, embarrassed, smile, none
	}

	public enum Position {
		top, bottom, none
	};

	Type _type;
	int _background;
	int _lCharacter;
	int _rCharacter;
	Position _position;
	int _character;
	Expression _expression;
	String _sentence;

	Dialogue(Type type, int background, int lCharacter, int rCharacter, Position position, int character,
			Expression expression, String sentence) {
		_type = type;
		_background = background;
		_lCharacter = lCharacter;
		_rCharacter = rCharacter;
		_position = position;
		_character = character;
		_expression = expression;
		_sentence = sentence;
	}

	public Type get_type() {
		return _type;
	}

	public int get_background() {
		return _background;
	}

	public int get_lCharacter() {
		return _lCharacter;
	}

	public int get_rCharacter() {
		return _rCharacter;
	}

	public Position get_position() {
		return _position;
	}

	public int get_character() {
		return _character;
	}

	public Expression get_expression() {
		return _expression;
	}

	public String get_sentence() {
		return _sentence;
	}

}
