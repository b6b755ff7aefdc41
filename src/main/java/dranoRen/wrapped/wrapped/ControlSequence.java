package dranoRen.wrapped.wrapped;

import java.io.IOException;

public class ControlSequence {
  public final SSH wrapped;
  public final Terminal monitors;

  public ControlSequence(Terminal terminal) {
    this.monitors = terminal;
    this.wrapped = terminal.ssh;
  }

  public int addressField;
  public int hostField;

  /**
   * Reads one byte and dispatches on it; '[' continues into CSI parsing and ']' into title
   * parsing.
   */
  public void handleSequence(DataReaderThread reader)
      throws IOException {
    int i = reader.read();
    switch (i) {
      case ' ':
        reader.read();
        break;
      case '#':
        switch (reader.read()) {
          // Fills every cell with 'E'; the cursor ends at the last column of the last row.
          case '8':
            monitors.setCursor(monitors.columns
                - 1, monitors.rows - 1);
            for (int y = 0; y < monitors.rows; y++) {
              monitors.setCursor(monitors.columns
                  - 1, y);
              long[] b = monitors.screen[y];
              for (int x = 0; x < monitors.columns; x++) {
                b[x] = Style.create((byte) 'E', (short) 0, (byte) 7, (byte) 0);
              }
            }
            break;
          default:
        }
        break;
      // Character set designations consume their one following byte and ignore it.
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
        // Shares the saved position with CSI s and u, so either pair restores the other's save;
        // only the cursor position is kept.
        addressField = monitors.cursorX;
        hostField = monitors.cursorY;
        break;
      case '8':
        monitors.cursorX = addressField;
        monitors.cursorY = hostField;
        break;
      case 'D': // IND
        monitors.index(1);
        break;
      case 'E': // NEL
        monitors.index(1);
        monitors.cursorX = 0;
        break;
      case 'M': // RI
        monitors.reverseIndex(1);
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
        System.err.println((char) i);
    }
  }

  public void handleEscape(DataReaderThread reader)
      throws IOException {
    StringBuffer escape = new StringBuffer();
    while (true) {
      int i = reader.read();
      // The payload ends at BEL (7) or at ESC followed by a backslash; the byte after any ESC is
      // read either way.
      if (i == 27 && reader.read() == '\\' || i == 7) {
        break;
      }
      escape.add((byte) i);
    }
    StringBuffer[] s = escape.split();
    // Only a payload that splits into exactly two parts with a leading 0, 1 or 2 sets the title;
    // anything else is dropped.
    if (s.length == 2) {
      int v = s[0].param(0);
      switch (v) {
        case 1:
        case 2:
        case 0:
          monitors.output.setTitle(s[1].toString());
          break;
        default:
      }
    }
  }

  public void handleCsi(DataReaderThread reader)
      throws IOException {
    StringBuffer escape = new StringBuffer();
    while (true) {
      int i = reader.read();
      // Letters, '@', '{' and '|' end the sequence; every other byte is collected as parameter
      // text.
      if (i >= 'A' && i <= 'Z' || i >= 'a' && i <= 'z' || i == '@'
          || i == '{' || i == '|')
      {
        StringBuffer[] s = escape.split();
        // Every completed sequence clears the pending wrap, including unrecognised ones.
        monitors.wrapPending = false;
        switch (i) {
          case '@':
            monitors.insertBlanks(escape.param(1));
            break;
          case 'A':
            // Math.max makes a count of 0 move one cell, the same as no count.
            monitors.moveUp(Math.max(1, escape.param(1)));
            break;
          case 'B':
            monitors.moveDown(Math.max(1, escape.param(1)));
            break;
          case 'C':
            monitors.cursorX += Math.max(1, escape.param(1));
            clampCursor();
            break;
          case 'D':
            monitors.cursorX -= Math.max(1, escape.param(1));
            clampCursor();
            break;
          case 'E':
            monitors.moveDown(escape.param(1));
            monitors.cursorX = 0;
            break;
          case 'F':
            monitors.moveUp(escape.param(1));
            monitors.cursorX = 0;
            break;
          case 'G':
            monitors.cursorX = escape.param(1) - 1;
            clampCursor();
            break;
          case 'H':
            if (s.length == 2) {
              // Parameters are 1-based: ESC[5;10H puts the cursor at row index 4, column index 9.
              monitors.cursorY = s[0].param(1) - 1;
              monitors.cursorX = s[1].param(1) - 1;
            } else {
              monitors.cursorY = s[0].param(1) - 1;
              monitors.cursorX = 0;
            }
            clampCursor();
            break;
          case 'J': // Erase in Display
            switch (escape.param(0)) {
              case 0:
                monitors.clearToScreenEnd();
                break;
              case 1:
                monitors.clearToScreenStart();
                break;
              case 2:
                monitors.clearScreen();
                break;
              default:
                break;
            }
            break;
          case 'K': // Erase in Line
            switch (escape.param(0)) {
              case 0:
                monitors.eraseToLineEnd();
                break;
              case 1:
                monitors.eraseToLineStart();
                break;
              case 2:
                monitors.eraseLine();
                break;
              default:
                break;
            }
            break;
          case 'L':
            monitors.insertLines(s[0].param(1));
            break;
          case 'M':
            monitors.deleteLines(s[0].param(1));
            break;
          case 'P':
            monitors.deleteChars(s[0].param(1));
            break;
          case 'S':
            monitors.scrollUp(s[0].param(1));
            break;
          case 'T':
            monitors.scrollDown(s[0].param(1));
            break;
          case 'c':
            wrapped.write("\033[?1;2c");
            break;
          case 'd':
            monitors.cursorY = s[0].param(1) - 1;
            clampCursor();
            break;
          case 'f':
            if (s.length >= 2) {
              monitors.cursorY = s[0].param(1) - 1;
              monitors.cursorX = s[1].param(1) - 1;
            } else {
              monitors.cursorY = s[0].param(1) - 1;
            }
            clampCursor();
            break;
          case 'h':
            if (s[0].charAt(0) == '?') {
              // Only private modes with a leading '?' are handled; the mode number follows the
              // '?'.
              int n = s[0].substring(1).param(0);
              switch (n) {
                case 3:
                  monitors.output.resize(132);
                  break;
                case 5:
                  monitors.reverseVideo = true;
                  break;
                case 25:
                  monitors.dranoRen = true;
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
                  monitors.output.resize(80);
                  break;
                case 5:
                  monitors.reverseVideo = false;
                  break;
                case 25:
                  monitors.dranoRen = false;
                  break;
                default:
              }
            }
            break;
          case 'm':
            applySgr(s);
            break;
          case 'n':
            if (escape.param(0) == 5) {
              wrapped.write("\033[0n");
              break;
            }
            // Otherwise replies with the 1-based position: at row 0, column 0 it
            // sends ESC[1;1R.
            wrapped.out.write(27);
            wrapped.out.write('[');
            wrapped.out.write(Integer.toString(monitors.cursorY + 1)
                .getBytes());
            wrapped.out.write(';');
            wrapped.out.write(Integer.toString(monitors.cursorX + 1)
                .getBytes());
            wrapped.out.write('R');
            break;
          case 'r':
            if (s.length >= 2) {
              monitors.originMode = true;
              monitors.scrollTop = s[0].param(1) - 1;
              // Bottom stays 1-based, which serves as an exclusive 0-based end: ESC[2;10r gives
              // scrollTop 1 and scrollBottom 10.
              monitors.scrollBottom = s[1].param(monitors.rows);
              if (monitors.scrollTop < 0) {
                monitors.scrollTop = 0;
              }
              if (monitors.scrollBottom > monitors.rows) {
                monitors.scrollBottom = monitors.rows;
              }
              // A region covering every row turns origin mode back off.
              if (monitors.scrollTop == 0
                  && monitors.scrollBottom == monitors.rows)
              {
                monitors.originMode = false;
              }
            } else {
              monitors.originMode = false;
            }
            // Setting a region always homes the cursor, with or without parameters.
            monitors.cursorX = 0;
            monitors.cursorY = 0;
            break;
          case 's':
            addressField = monitors.cursorX;
            hostField = monitors.cursorY;
            break;
          case 'u':
            monitors.cursorX = addressField;
            monitors.cursorY = hostField;
            break;
          default:
            System.err.println("UNRECONIZED: ESC[" + escape + (char) i);
            break;
        }
        // Runs after every sequence; output can be null, so the flush is guarded.
        monitors.commitLine();
        if (monitors.output != null) {
          monitors.output.flush();
        }

        return;
      }
      escape.add((byte) i);
    }
  }

  /**
   * Keeps the cursor within 0..columns-1 and 0..rows-1.
   */
  private void clampCursor() {
    monitors.cursorX = Math.max(0,
        Math.min(monitors.cursorX, monitors.columns - 1));
    monitors.cursorY = Math.max(0,
        Math.min(monitors.cursorY, monitors.rows - 1));
  }

  public void applySgr(StringBuffer[] s) {
    // Codes apply in order, so a later code overrides an earlier one.
    for (int k = 0; k < s.length; k++) {
      StringBuffer code = s[k];
      int value = code.param(0);
      switch (value) {
        case 0:
          monitors.style = 0;
          monitors.background = 0;
          monitors.foreground = 7;
          break;
        case 1:
          monitors.style = Style.setBold(true, monitors.style);
          break;
        case 7:
          monitors.style = Style.setReverse(true, monitors.style);
          break;
        case 8:
          monitors.style = Style.setInvisible(true, monitors.style);
          break;
        case 3:
          monitors.style = Style.setItalic(true, monitors.style);
          break;
        case 4:
          monitors.style = Style.setUnderline(true, monitors.style);
          break;
        case 9:
          monitors.style = Style.setStrikethrough(true, monitors.style);
          break;
        case 21:
          monitors.style = Style.setBold(false, monitors.style);
          break;
        case 27:
          monitors.style = Style.setReverse(false, monitors.style);
          break;
        case 23:
          monitors.style = Style.setItalic(false, monitors.style);
          break;
        case 24: // Not Underline
          monitors.style = Style.setUnderline(false, monitors.style);
          break;
        case 28:
          monitors.style = Style.setInvisible(false, monitors.style);
          break;
        case 29:
          monitors.style = Style.setStrikethrough(false, monitors.style);
          break;
        case 39: // Default Foreground
          monitors.foreground = 7;
          break;
        case 38:
        case 48:
          // 256-colour form: the following "5" and index are consumed, not read as codes.
          if (k + 2 < s.length && s[k + 1].param(0) == 5) {
            k += 2;
          }
          break;
        case 49: // Default Background, then falls through to the colour handling
          // Code 49 reaches the default branch too, which clears intense but sets no colour.
          monitors.background = 0;
        default:
          boolean intense = Style.isIntense(monitors.style);
          monitors.style = Style.setIntense(false, monitors.style);
          // Intense is read and then cleared for every code reaching here, so it colours only the
          // next 30–37 or 40–47 code; intense followed by 31 gives foreground 9.
          if (value >= 30 && value <= 37) {
            monitors.foreground = (byte) (value - 30 + (intense
                ? 8
                : 0));
          } else if (value >= 40 && value <= 47) {
            monitors.background = (byte) (value - 40 + (intense
                ? 8
                : 0));
          }
          break;
      }
    }
  }
}
