import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.eltetec.darkchess.DarkChessControl;

/** Sets up a board in a controller through the controller's own save format. */
public final class Boards {
    private static final String KINDS = "GSXCMPZ";

    private Boards() {
    }

    /**
     * Loads 32 cells, row by row: G S X C M P Z are face-up pieces, upper case red and lower case
     * black; '.' is empty; '#' a face-down red soldier and '*' a face-down black soldier. The
     * player is red and moves now, unless playerColor says otherwise.
     */
    public static void load(DarkChessControl control, String cells, int playerColor) {
        byte[] display = new byte[32];
        byte[] type = new byte[32];
        int hiddenRed = 0;
        int hiddenBlack = 0;
        for (int i = 0; i < 32; i++) {
            char c = cells.charAt(i);
            if (c == '#' || c == '*') {
                display[i] = 10;
                type[i] = (byte) (c == '#' ? 7 : -7);
                if (c == '#') {
                    hiddenRed++;
                } else {
                    hiddenBlack++;
                }
            } else if (c != '.') {
                int kind = KINDS.indexOf(Character.toUpperCase(c)) + 1;
                type[i] = (byte) (Character.isUpperCase(c) ? kind : -kind);
                display[i] = type[i];
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream os = new DataOutputStream(bos);
        try {
            os.writeBoolean(true);
            os.writeBoolean(true);
            os.writeInt(playerColor);
            os.writeInt(playerColor);
            os.writeInt(0);
            os.writeInt(8);
            os.write(new byte[8]);
            os.writeInt(8);
            os.write(new byte[8]);
            os.writeInt(32);
            os.write(display);
            os.writeInt(32);
            os.write(type);
            os.writeInt(hiddenRed);
            os.writeInt(hiddenBlack);
            os.writeInt(hiddenRed + hiddenBlack);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        control.importData(bos.toByteArray());
    }

    public static void load(DarkChessControl control, String cells) {
        load(control, cells, 1);
    }
}
