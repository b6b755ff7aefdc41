/*
 * Interprets the escape sequences that follow an ESC byte and applies them to a shared Terminal,
 * writing any query replies back over the SSH connection. handleSequence reads the byte after ESC
 * and either acts on it directly or hands off to other methods. After '[' it calls handleCsi,
 * which gathers parameter bytes up to a final byte. After ']' it calls handleEscape, which reads a
 * string up to BEL or ESC backslash. The SGR codes of CSI m go through applySgr into the
 * terminal's style, foreground and background. The savedX/savedY position is shared by ESC 7/8 and
 * CSI s/u.
 */
package dranoRen.wrapped.wrapped;

import java.io.IOException;

public class ControlSequence {
  /**
   * Taken from the terminal at construction; the device-attribute, status and cursor-position
   * replies are written through it.
   */
  public final SSH ssh;
  public final Terminal terminal;

  public ControlSequence(Terminal terminal) {
    this.terminal = terminal;
    this.ssh = terminal.ssh;
  }

  /**
   * Cursor position stored by ESC 7 or CSI s and written back by ESC 8 or CSI u. Both start at 0,
   * so a restore with no earlier save moves the cursor to the top-left cell.
   */
  public int savedX;
  public int savedY;

  /**
   * Called once the ESC byte has been read; the next byte selects the sequence, and any extra
   * bytes it takes are read here so they are not later drawn as text.
   */
  public void handleSequence(DataReaderThread reader)
      throws IOException {
    int i = reader.read();
    switch (i) {
      // These introducers carry one more byte, which is read and thrown away.
      case ' ':
        reader.read();
        break;
      case '#':
        switch (reader.read()) {
          // ESC # 8 sets every cell of every row to 'E' with foreground 7 and background 0, and
          // leaves the cursor in the last column of the last row.
          case '8':
            terminal.setCursor(terminal.columns
                - 1, terminal.rows - 1);
            for (int y = 0; y < terminal.rows; y++) {
              terminal.setCursor(terminal.columns
                  - 1, y);
              long[] b = terminal.screen[y];
              for (int x = 0; x < terminal.columns; x++) {
                b[x] = Style.create((byte) 'E', (short) 0, (byte) 7, (byte) 0);
              }
            }
            break;
          default:
        }
        break;
      case '(':
        reader.read();
        break;
      case ')':
        reader.read();
        break;
      case '*':
        reader.read();
        break;
      case '+':
        reader.read();
        break;
      case '7':
        savedX = terminal.cursorX;
        savedY = terminal.cursorY;
        break;
      case '8':
        terminal.cursorX = savedX;
        terminal.cursorY = savedY;
        break;
      case 'D': // IND
        terminal.index(1);
        break;
      // NEL is an index followed by a return to column 0.
      case 'E': // NEL
        terminal.index(1);
        terminal.cursorX = 0;
        break;
      case 'M': // RI
        terminal.reverseIndex(1);
        break;

      case '[':
        handleCsi(reader);
        break;
      case ']':
        handleEscape(reader);
        break;
      case '%':
        i = reader.read(); // dont care what this code is, just discard it
        break;
      default:
        // Any other byte is printed to standard error and otherwise ignored.
        System.err.println((char) i);
    }
  }

  /**
   * Collects bytes until BEL (7) or ESC followed by a backslash; neither terminator is kept in the
   * buffer.
   */
  public void handleEscape(DataReaderThread reader)
      throws IOException {
    StringBuffer escape = new StringBuffer();
    while (true) {
      int i = reader.read();
      if (i == 27 && reader.read() == '\\' || i == 7) {
        break;
      }
      escape.add((byte) i);
    }
    StringBuffer[] s = escape.split();
    // The payload is used only when split yields exactly two parts. If the first part's number is
    // 0, 1 or 2, the second part becomes the window title; other numbers do nothing.
    if (s.length == 2) {
      int v = s[0].param(0);
      switch (v) {
        case 1:
        case 2:
        case 0:
          terminal.output.setTitle(s[1].toString());
          break;
        default:
      }
    }
  }

  /**
   * Appends bytes to escape until a final byte arrives, which is a letter, '@', '{' or '|'. The
   * final byte selects the action, and the parameters are read from the whole buffer or from its
   * split parts. '{' and '|' end the sequence but fall to the unrecognised branch.
   */
  public void handleCsi(DataReaderThread reader)
      throws IOException {
    StringBuffer escape = new StringBuffer();
    while (true) {
      int i = reader.read();
      if (i >= 'A' && i <= 'Z' || i >= 'a' && i <= 'z' || i == '@'
          || i == '{' || i == '|')
      {
        StringBuffer[] s = escape.split();
        // Any final byte cancels a pending wrap before its action runs.
        terminal.wrapPending = false;
        switch (i) {
          case '@':
            terminal.insertBlanks(escape.param(1));
            break;
          case 'A':
            // Math.max turns a zero count into a single step.
            terminal.moveUp(Math.max(1, escape.param(1)));
            break;
          case 'B':
            terminal.moveDown(Math.max(1, escape.param(1)));
            break;
          case 'C':
            // The column is changed first and clamped afterwards, so CSI 5 C at column 78 of an
            // 80-column screen stops at column 79.
            terminal.cursorX += Math.max(1, escape.param(1));
            clampCursor();
            break;
          case 'D':
            terminal.cursorX -= Math.max(1, escape.param(1));
            clampCursor();
            break;
          case 'E':
            terminal.moveDown(escape.param(1));
            terminal.cursorX = 0;
            break;
          case 'F':
            terminal.moveUp(escape.param(1));
            terminal.cursorX = 0;
            break;
          case 'G':
            // Parameters are 1-based and the cursor is 0-based, hence the minus one.
            terminal.cursorX = escape.param(1) - 1;
            clampCursor();
            break;
          case 'H':
            // With two parts, ESC[5;10H gives cursorY 4 and cursorX 9. With one part, only the row
            // is set and the column goes to 0.
            if (s.length == 2) {
              terminal.cursorY = s[0].param(1) - 1;
              terminal.cursorX = s[1].param(1) - 1;
            } else {
              terminal.cursorY = s[0].param(1) - 1;
              terminal.cursorX = 0;
            }
            clampCursor();
            break;
          case 'J': // Erase in Display
            // Codes 0, 1 and 2 clear to the end, to the start, or the whole screen; any other code
            // is ignored. Erase in Line below uses the same scheme.
            switch (escape.param(0)) {
              case 0:
                terminal.clearToScreenEnd();
                break;
              case 1:
                terminal.clearToScreenStart();
                break;
              case 2:
                terminal.clearScreen();
                break;
              default:
                break;
            }
            break;
          case 'K': // Erase in Line
            switch (escape.param(0)) {
              case 0:
                terminal.eraseToLineEnd();
                break;
              case 1:
                terminal.eraseToLineStart();
                break;
              case 2:
                terminal.eraseLine();
                break;
              default:
                break;
            }
            break;
          case 'L':
            terminal.insertLines(s[0].param(1));
            break;
          case 'M':
            terminal.deleteLines(s[0].param(1));
            break;
          case 'P':
            terminal.deleteChars(s[0].param(1));
            break;
          case 'S':
            terminal.scrollUp(s[0].param(1));
            break;
          case 'T':
            terminal.scrollDown(s[0].param(1));
            break;
          // Device-attribute queries always get this fixed reply, whatever the parameters.
          case 'c':
            ssh.write("\033[?1;2c");
            break;
          case 'd':
            terminal.cursorY = s[0].param(1) - 1;
            clampCursor();
            break;
          // Unlike H, a single part here changes only the row and leaves the column as it was.
          case 'f':
            if (s.length >= 2) {
              terminal.cursorY = s[0].param(1) - 1;
              terminal.cursorX = s[1].param(1) - 1;
            } else {
              terminal.cursorY = s[0].param(1) - 1;
            }
            clampCursor();
            break;
          case 'h':
            // Only private modes prefixed with '?' are handled. Mode 3 switches the width (132
            // when set, 80 when reset), 5 sets reverse video and 25 sets cursor visibility.
            // Unknown set modes are printed, while unknown reset modes are silently ignored.
            if (s[0].charAt(0) == '?') {
              int n = s[0].substring(1).param(0);
              switch (n) {
                case 3:
                  terminal.output.resize(132);
                  break;
                case 5:
                  terminal.reverseVideo = true;
                  break;
                case 25:
                  terminal.cursorVisible = true;
                  break;
                default:
                  System.err.println(n);
              }
            }
            break;
          case 'l':
            if (s[0].charAt(0) == '?') {
              int n = s[0].substring(1).param(0);
              switch (n) {
                case 3:
                  terminal.output.resize(80);
                  break;
                case 5:
                  terminal.reverseVideo = false;
                  break;
                case 25:
                  terminal.cursorVisible = false;
                  break;
                default:
              }
            }
            break;
          case 'm':
            applySgr(s);
            break;
          case 'n':
            // Status query 5 replies ESC[0n. The break sits inside the if, so no position report
            // follows.
            if (escape.param(0) == 5) {
              ssh.write("\033[0n");
              break;
            }
            // Otherwise replies with the 1-based position: at row 0, column 0 it
            // sends ESC[1;1R.
            ssh.out.write(27);
            ssh.out.write('[');
            ssh.out.write(Integer.toString(terminal.cursorY + 1)
                .getBytes());
            ssh.out.write(';');
            ssh.out.write(Integer.toString(terminal.cursorX + 1)
                .getBytes());
            ssh.out.write('R');
            break;
          // The top margin is turned to 0-based while the bottom is kept as given, so ESC[2;10r
          // yields scrollTop 1 and scrollBottom 10, an exclusive end. Both are clamped to the
          // screen. Origin mode stays on unless the region spans the whole screen. With fewer than
          // two parts, origin mode is switched off and the margins are left as they are.
          case 'r':
            if (s.length >= 2) {
              terminal.originMode = true;
              terminal.scrollTop = s[0].param(1) - 1;
              terminal.scrollBottom = s[1].param(terminal.rows);
              if (terminal.scrollTop < 0) {
                terminal.scrollTop = 0;
              }
              if (terminal.scrollBottom > terminal.rows) {
                terminal.scrollBottom = terminal.rows;
              }
              if (terminal.scrollTop == 0
                  && terminal.scrollBottom == terminal.rows)
              {
                terminal.originMode = false;
              }
            } else {
              terminal.originMode = false;
            }
            // Every form of this sequence homes the cursor.
            terminal.cursorX = 0;
            terminal.cursorY = 0;
            break;
          case 's':
            savedX = terminal.cursorX;
            savedY = terminal.cursorY;
            break;
          case 'u':
            terminal.cursorX = savedX;
            terminal.cursorY = savedY;
            break;
          default:
            System.err.println("UNRECONIZED: ESC[" + escape + (char) i);
            break;
        }
        // Runs after every final byte, recognised or not. The flush is skipped while no output is
        // attached.
        terminal.commitLine();
        if (terminal.output != null) {
          terminal.output.flush();
        }

        return;
      }
      // Every byte before the final byte, such as digits, separators or '?', is kept as a
      // parameter.
      escape.add((byte) i);
    }
  }

  /**
   * Keeps the cursor within 0..columns-1 and 0..rows-1.
   */
  private void clampCursor() {
    terminal.cursorX = Math.max(0,
        Math.min(terminal.cursorX, terminal.columns - 1));
    terminal.cursorY = Math.max(0,
        Math.min(terminal.cursorY, terminal.rows - 1));
  }

  /**
   * Codes are applied left to right, so later ones override earlier ones. For example, 0;1;31
   * resets the style, then sets bold, then sets the foreground to 1.
   */
  public void applySgr(StringBuffer[] s) {
    for (int k = 0; k < s.length; k++) {
      StringBuffer code = s[k];
      int value = code.param(0);
      switch (value) {
        case 0:
          // A reset restores foreground 7 on background 0 and clears all style flags.
          terminal.style = 0;
          terminal.background = 0;
          terminal.foreground = 7;
          break;
        case 1:
          terminal.style = Style.setBold(true, terminal.style);
          break;
        case 7:
          terminal.style = Style.setReverse(true, terminal.style);
          break;
        case 8:
          terminal.style = Style.setInvisible(true, terminal.style);
          break;
        case 3:
          terminal.style = Style.setItalic(true, terminal.style);
          break;
        case 4:
          terminal.style = Style.setUnderline(true, terminal.style);
          break;
        case 9:
          terminal.style = Style.setStrikethrough(true, terminal.style);
          break;
        case 21:
          terminal.style = Style.setBold(false, terminal.style);
          break;
        case 27:
          terminal.style = Style.setReverse(false, terminal.style);
          break;
        case 23:
          terminal.style = Style.setItalic(false, terminal.style);
          break;
        case 24: // Not Underline
          terminal.style = Style.setUnderline(false, terminal.style);
          break;
        case 28:
          terminal.style = Style.setInvisible(false, terminal.style);
          break;
        case 29:
          terminal.style = Style.setStrikethrough(false, terminal.style);
          break;
        case 39: // Default Foreground
          terminal.foreground = 7;
          break;
        case 38:
        case 48:
          // 256-colour form: the following "5" and index are consumed, not read as codes.
          if (k + 2 < s.length && s[k + 1].param(0) == 5) {
            k += 2;
          }
          break;
        case 49: // Default Background, then falls through to the colour handling
          terminal.background = 0;
        // This branch reads the intense flag and then clears it for any code it receives,
        // including 49 and unknown values. Codes 30–37 pick the foreground and 40–47 the
        // background, adding 8 if the flag was set. For example, 32 gives 2 normally, and 31 gives
        // 9 when intense was set.
        default:
          boolean intense = Style.isIntense(terminal.style);
          terminal.style = Style.setIntense(false, terminal.style);
          if (value >= 30 && value <= 37) {
            terminal.foreground = (byte) (value - 30 + (intense
                ? 8
                : 0));
          } else if (value >= 40 && value <= 47) {
            terminal.background = (byte) (value - 40 + (intense
                ? 8
                : 0));
          }
          break;
      }
    }
  }
}
