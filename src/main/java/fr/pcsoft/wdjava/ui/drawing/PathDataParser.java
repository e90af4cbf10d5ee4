/*
 * Scans a trimmed string with a single cursor, position, and offers readers for integers, floats,
 * units, lengths, flags, quoted text, function names and literals. Each reader starts at position
 * and advances past what it consumes. On failure most readers put the cursor back and return a
 * sentinel: NaN, Integer.MIN_VALUE, null or false. advance is the shared step: it moves one
 * character and returns the new character, or -1 at the end. setInput, which the constructor
 * calls, must run before reading; reset drops the input, so hasInput then reports false.
 */
package fr.pcsoft.wdjava.ui.drawing;

import fr.pcsoft.wdjava.core.ValueConverter;
import fr.pcsoft.wdjava.core.utils.StringUtils;

final class PathDataParser
{
  private String input;
  private int length = 0;
  protected int position = 0;

  public final int readInt()
  {
    // At the end the current position is returned, not Integer.MIN_VALUE.
    if (isAtEnd())
      return this.position;
    int start = this.position;
    int ch = this.input.charAt(start);
    int end;
    // A leading sign is stepped over by advance before the digit test, and end tracks one past the
    // last digit. For "-42x", end becomes 3 and "-42" is parsed, leaving the cursor on 'x'.
    if (Character.isDigit(ch == '-' || ch == '+' ? advance() : ch))
    {
      end = this.position + 1;
      for (int next = advance(); Character.isDigit(next); next = advance())
        end = this.position + 1;
    }
    else
    {
      end = start;
    }
    // The cursor is rewound so that a sign with no digits, or no digit at all, leaves it where it
    // started.
    this.position = start;
    if (end == this.position)
      return Integer.MIN_VALUE;
    String str = this.input.substring(this.position, end);
    this.position = end;
    return ValueConverter.parseInt(str);
  }

  public final int readChar()
  {
    if (isAtEnd())
      return -1;
    return this.input.charAt(this.position++);
  }

  public final float readFloat()
  {
    // As in readInt, reaching the end returns the position itself as a float.
    if (isAtEnd())
      return this.position;
    int start = this.position;
    int ch = this.input.charAt(start);
    if (ch == '-' || ch == '+')
      ch = advance();
    int end;
    if (Character.isDigit(ch))
    {
      end = this.position + 1;
      for (ch = advance(); Character.isDigit(ch); ch = advance())
        end = this.position + 1;
    }
    else
    {
      end = start;
    }
    // A '.' moves end even when no digits come before it, so ".5" gives end 2 and parses as 0.5.
    if (ch == '.')
    {
      end = this.position + 1;
      for (ch = advance(); Character.isDigit(ch); ch = advance())
        end = this.position + 1;
    }
    // The exponent moves end only when at least one digit follows the optional sign. In "2e" end
    // stays at 1, so "2" is parsed and the cursor is left on 'e'.
    if (ch == 'e' || ch == 'E')
    {
      int exponentChar = advance();
      if (Character.isDigit(exponentChar == '-' || exponentChar == '+' ? advance() : exponentChar))
      {
        end = this.position + 1;
        for (int next = advance(); Character.isDigit(next); next = advance())
          end = this.position + 1;
      }
    }
    this.position = start;
    if (end == this.position)
      return Float.NaN;
    String str = this.input.substring(this.position, end);
    this.position = end;
    return (float) ValueConverter.parseDouble(str);
  }

  protected int advance()
  {
    // The cursor never passes length. Once it reaches length, -1 is returned, and the digit and
    // letter tests treat -1 as a stop.
    if (!isAtEnd())
    {
      this.position++;
      if (!isAtEnd())
        return this.input.charAt(this.position);
    }
    return -1;
  }

  public final LengthUnit readUnit()
  {
    if (isAtEnd())
      return null;
    // A percent sign takes one character. Any other unit is read as exactly the next two
    // characters, and they are consumed whatever getUnitFromName returns. With fewer than two
    // characters left, null is returned and the cursor does not move.
    if (this.input.charAt(this.position) == '%')
    {
      this.position++;
      return LengthUnit.percent;
    }
    int start = this.position;
    if (start + 2 <= this.length)
    {
      String name = this.input.substring(start, start + 2);
      this.position += 2;
      return LengthUnit.getUnitFromName(name);
    }
    return null;
  }

  public PathDataParser(String paramString)
  {
    setInput(paramString);
  }

  /**
   * Reads up to the delimiter, whitespace or the end, and leaves the cursor on the character that
   * stopped the scan. Returns null when the cursor already sits on whitespace or on the delimiter.
   */
  public final String readUntil(char delimiter)
  {
    if (isAtEnd())
      return null;
    char ch = this.input.charAt(this.position);
    if (!StringUtils.isWhitespace(ch) && ch != delimiter)
    {
      int start = this.position;
      for (int next = advance(); next != -1 && next != delimiter && !StringUtils.isWhitespace(next); next = advance())
      {
      }
      return this.input.substring(start, this.position);
    }
    return null;
  }

  /**
   * Returns everything from the cursor onward and moves the cursor to the end; returns null if
   * nothing remains.
   */
  public String readRemaining()
  {
    if (isAtEnd())
      return null;
    int start = this.position;
    this.position = this.length;
    return this.input.substring(start);
  }

  /**
   * Matches letters, optional whitespace and then '('. For example, "rotate (" yields "rotate" and
   * leaves the cursor just past '('. Without '(' the cursor is restored and null is returned. A
   * '(' with no letters before it yields an empty name.
   */
  public final String readFunctionName()
  {
    if (isAtEnd())
      return null;
    int start = this.position;
    int ch;
    for (ch = this.input.charAt(start); isAsciiLetter(ch); ch = advance())
    {
    }
    int nameEnd = this.position;
    for (; StringUtils.isWhitespace(ch); ch = advance())
    {
    }
    if (ch == '(')
    {
      this.position++;
      return this.input.substring(start, nameEnd);
    }
    this.position = start;
    return null;
  }

  public final boolean consumeLiteral(String paramString)
  {
    int literalLength = paramString.length();
    // The bound check keeps substring inside the input. On a mismatch the cursor does not move.
    if (this.position <= this.input.length() - literalLength)
    {
      if (this.input.substring(this.position, this.position + literalLength).equals(paramString))
      {
        this.position += literalLength;
        return true;
      }
    }
    return false;
  }

  /**
   * Looks ahead to the next whitespace without consuming anything. The cursor is restored, so at
   * the end the result is an empty string.
   */
  public final String peekToken()
  {
    int start = this.position;
    while (!isAtEnd() && !StringUtils.isWhitespace(this.input.charAt(this.position)))
      this.position++;
    String token = this.input.substring(start, this.position);
    this.position = start;
    return token;
  }

  /**
   * For "'ab'" the loop stops on the closing quote at index 3. The cursor then moves to 4 and "ab"
   * is returned. An unterminated quote restores the cursor and returns null.
   */
  public String readQuoted()
  {
    if (isAtEnd())
      return null;
    int start = this.position;
    char quote = this.input.charAt(start);
    if (quote != '\'' && quote != '"')
      return null;
    int ch;
    for (ch = advance(); ch != -1 && ch != quote; ch = advance())
    {
    }
    if (ch == -1)
    {
      this.position = start;
      return null;
    }
    this.position++;
    return this.input.substring(start + 1, this.position - 1);
  }

  /**
   * Skips whitespace, at most one comma, and whitespace again. With "1 , 2" and with "1 2" the
   * cursor ends on '2'; only the first returns true.
   */
  public final boolean skipSeparator()
  {
    skipWhitespace();
    if (consumeChar(','))
    {
      skipWhitespace();
      return true;
    }
    return false;
  }

  public final void skipWhitespace()
  {
    while (!isAtEnd() && StringUtils.isWhitespace(this.input.charAt(this.position)))
      this.position++;
  }

  public final void reset()
  {
    this.input = null;
    this.length = 0;
    this.position = 0;
  }

  /**
   * If no number follows the optional separator, the cursor goes back to before the separator so
   * that a consumed comma is not lost.
   */
  public final float readOptionalFloat()
  {
    int start = this.position;
    skipSeparator();
    float value = readFloat();
    if (!Float.isNaN(value))
      return value;
    this.position = start;
    return Float.NaN;
  }

  public final boolean consumeChar(char paramChar)
  {
    if (!isAtEnd() && this.input.charAt(this.position) == paramChar)
    {
      this.position++;
      return true;
    }
    return false;
  }

  public final Length readLength()
  {
    float value = readFloat();
    if (Float.isNaN(value))
      return null;
    LengthUnit unit = readUnit();
    // A unit must follow the number with no gap between them. Without one, the single-argument
    // Length constructor is used.
    return unit != null ? new Length(value, unit) : new Length(value);
  }

  public final boolean readFlag()
  {
    if (isAtEnd())
      return false;
    char ch = this.input.charAt(this.position);
    // Exactly one '0' or '1' is consumed. Any other character leaves the cursor in place and
    // returns false, the same result as '0'.
    if (ch != '0' && ch != '1')
      return false;
    this.position++;
    return ch == '1';
  }

  public final boolean peekIsLetter()
  {
    if (isAtEnd())
      return false;
    return isAsciiLetter(this.input.charAt(this.position));
  }

  public final void setInput(String paramString)
  {
    // Trimming keeps leading and trailing whitespace away from every reader; the argument must be
    // non-null for trim to succeed.
    String str = paramString.trim();
    this.input = str;
    this.length = str.length();
    this.position = 0;
  }

  public final boolean isAtEnd()
  {
    return this.position >= this.length;
  }

  public final boolean hasInput()
  {
    return this.input != null;
  }

  public final boolean isAsciiLetter(int paramInt)
  {
    // Only ASCII A–Z and a–z pass; digits, accented letters and the -1 end marker are rejected.
    return paramInt >= 'a' && paramInt <= 'z' || paramInt >= 'A' && paramInt <= 'Z';
  }
}
