import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements Runnable {

    private static short screenWidth = 240;
    private static short screenHeight = 320;

    static byte mode = 0;

    private static short[] sinTable;

    private byte menuState;
    private byte phase;
    private byte menuState2;
    private Image bgImage;
    private Image[] backgroundImages;
    private Image tileImage;
    private Image[] buyImages;
    private Image footerImage;
    private final Font font;
    private int difficulty;
    private final String[] menuItems;
    private boolean active;
    private int lineHeight;
    private int chapter;
    private int scrollOffset;
    private int pageIndex;
    private String noticeText;
    private String feedbackText;
    private String lastText;
    int lastAction;
    private int pageHistory[];
    private String[] wrappedLines;
    private int listMark;
    private int listOffset;
    private String[] helpTexts;
    private String[] hintTexts;
    private int[] bulletDY;
    int lastKey;
    private boolean unlocked[];
    private boolean enemyActive[];
    private int aboutPage;
    private int energy;
    int attackPower;
    int assemblyPartCount;
    int combatPartCount;
    private int difficulty2;
    public int difficulty3 = 2;
    private boolean confirmPressed;
    boolean paused;
    boolean advance;
    private int keyCode;
    private int score;
    public int score2;
    int bonusValue;
    private int comboCount;
    public int level;
    public int coins;
    public int gems;
    public int attack;
    public int lives;
    public int frameCount2;
    public int gameState;
    private int nextState;
    public int cursorY;
    public int lives2;
    private int bossHp;
    public int kills;
    public int ammo;
    private int bonusPoints;
    int bonus2;
    boolean hasShield;
    private int pricePerMessage;
    private int weaponLevel;
    private int blinkTimer;
    private boolean hasSaved;
    private int bonusTimer;
    private boolean pageLoaded;
    private boolean helpLoaded;
    private boolean bonusReady;
    private int fadeTimer;
    int screenState;
    String infoText1;
    String infoText2;
    String infoText3;
    String infoText4;

    // Builds a 360-entry sine table in fixed point (scaled by 1024) by incremental rotation.
    private static void initSinTable() {
        sinTable = new short[360];
        int v = 1024 * 57;
        for (int i = 0, s = 0; i < 360; i++) {
            sinTable[i] = (short) (s / 57);
            v -= s / 57;
            s += v / 57;
        }
        sinTable[180] = 0;
        sinTable[270] = -1024;
    }

    public static int sin(int angle) {
        return sinTable[(angle)];
    }

    public static short cos(int angle) {
        return sinTable[(((angle) + 90) % 360)];
    }

    private void drawFeeMessage(Graphics g, String message) {
        if (wrappedLines != null) {
            for (int i = 0; i < wrappedLines.length; i++) {
                wrappedLines[i] = null;
            }
        }
        g.setFont(font);
        String[] alternateTexts = new String[2];
        if ((infoText1 != null) & (infoText2 != null)) {
            if (!(infoText1.equals("") || infoText2.equals(""))) {
                alternateTexts[0] = "发送1条免费短信和 ";
                alternateTexts[1] = ",第一条免费短信是用来接收免费游戏信息";
            } else {
                alternateTexts[0] = "";
                alternateTexts[1] = "";
            }
        } else {
            alternateTexts[0] = "";
            alternateTexts[1] = "";
        }
        feedbackText = new StringBuffer(String.valueOf(message))
                .append("\u672c\u6e38\u620f\u53ea\u6709\u4e00\u4e2a\u8ba1\u8d39\u70b9,\u6fc0\u6d3b\u540e\u6e38\u620f\u5168\u90e8\u514d\u8d39.")
                .append("\u9700")
                .append(alternateTexts[0])
                .append(bonusValue)
                .append("\u6761\u6536\u8d39\u77ed\u4fe1,")
                .append(pricePerMessage)
                .append("\u5143/\u6761,")
                .append("\u5408\u8ba1")
                .append(bonusValue * pricePerMessage)
                .append("\u5143(\u4e0d\u542b\u901a\u4fe1\u8d39),\u5ba2\u670d\u7535\u8bdd:01000000000\u8f6c0000\n")
                .append(lastText)
                .append("\n")
                .append("\u5df2\u53d1\u9001 ")
                .append(level)
                .append(" \u6761\u77ed\u4fe1,\u8fd8\u9700\u53d1\u9001 ")
                .append(bonusValue - level)
                .append(" \u6761\u77ed\u4fe1")
                .append(alternateTexts[1]).toString();
        wrappedLines = wrapText(feedbackText, screenWidth - 40);
        int v = 0;
        if (mode == 101) {
            v = menuItems.length * lineHeight;
        }
        for (int i = 0; i < wrappedLines.length - pageHistory[lastAction]; i++) {
            if (screenHeight - (bgImage.getHeight() + footerImage.getHeight() - 5 + v) < (i + 1)
                    * (lineHeight + 2)) {
                if (pageHistory[lastAction] == listMark) {
                    listMark = listMark + i;
                    confirmPressed = false;
                }
                break;
            }
            drawOutlinedString(g, wrappedLines[i + pageHistory[lastAction]], screenWidth >> 1, footerImage
                    .getHeight()
                    - 5 + i * (lineHeight + 2) + v, 0xFFFFFF, 0x000000, 17);
            if ((pageHistory[lastAction] + i + 1 == wrappedLines.length) && !confirmPressed) {
                confirmPressed = true;
                break;
            }
        }
        if (confirmPressed) {
            if (lastAction > 0) {
                drawSoftKeys(g, "\u786e\u5b9a", "\u4e0a\u4e00\u9875", 1);
            } else {
                drawSoftKeys(g, "\u786e\u5b9a", "\u653e\u5f03", 1);
            }
        } else {
            if (lastAction > 0) {
                drawSoftKeys(g, "\u4e0b\u4e00\u9875", "\u4e0a\u4e00\u9875", 1);
            } else {
                drawSoftKeys(g, "\u4e0b\u4e00\u9875", "\u653e\u5f03", 1);
            }
        }
        if (screenState == 1) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            scrollOffset += 1;
            g.setColor(0xff0000);
            if (scrollOffset > (screenWidth - 20)) {
                scrollOffset = 0;
            }
            g.fillRect(5, screenHeight - 15, 5 + scrollOffset, 5);
            String[] maybeTexts = wrapText(noticeText, screenWidth - 40);
            g.setColor(0xff0000);
            for (int i = 0; i < maybeTexts.length; i++) {
                g.drawString(maybeTexts[i], screenWidth >> 1, i * font.getHeight() + 2, 17);
            }
        } else if (screenState == 2) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setFont(font);
            g.setColor(0xff0000);
            g.drawString("\u53d1\u9001\u5931\u8d25!", screenWidth >> 1, screenHeight - lineHeight >> 1, 17);
            drawSoftKeys(g, "\u786e\u5b9a", "", 1);
        }
    }

    private int handlePageKey() {
        int v = 0;
        if (keyCode == -6) {
            if (confirmPressed) {
                listMark = listOffset = 0;
                for (int i = 0; i < pageHistory.length; i++) {
                    pageHistory[i] = 0;
                }
                if (!advance) {
                    advance = true;
                    screenState = 1;
                    scrollOffset = 0;
                    new SmsSender(this).start();
                }
                v = 1;
            } else {
                lastAction += 1;
                pageHistory[lastAction] = listMark;
            }
        }
        if (keyCode == -7) {
            if (lastAction > 0) {
                lastAction -= 1;
                listMark = pageHistory[lastAction];
            } else {
                screenState = 3;
                v = 2;
            }
        }
        return v;
    }

    private void drawState(Graphics g) {
        g.setFont(font);
        if (menuState2 == 0) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(backgroundImages[0], 0, 0, 20);
            g.drawImage(buyImages[0], screenWidth >> 1, 70, 17);
            tileImage = loadImage(tileImage, "/feet.png");
            g.setClip(0, 70 + lastKey * 38, screenWidth, 38);
            g.drawImage(buyImages[1], screenWidth >> 1, 70, 17);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.drawImage(buyImages[3], 2, 209, 0);
            g.setColor(0xffffff);
            g.drawString(new StringBuffer().append(bonus2).toString(), 27, 211, 0);
            for (int i = 0; i < 10; i++) {
                g.drawImage(tileImage, i * tileImage.getWidth(), screenHeight - 27, 36);
            }
            if (helpLoaded) {
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, 230 + i * lineHeight + 30 - 19,
                            0xffffff, 0x000000, 17);
                }
            } else {
                wrappedLines = wrapText(helpTexts[lastKey], screenWidth - 50);
                helpLoaded = true;
            }
            drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 1);
        }
        if (menuState2 == 1) {
            drawPanel(g, (screenHeight >> 1) - lineHeight + 2, 1);
            if (!pageLoaded) {
                pageLoaded = true;
                wrappedLines = wrapText(hintTexts[pageIndex], screenWidth - 50);
            }
            for (int i = 0; i < wrappedLines.length; i++) {
                drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, (screenHeight >> 1) + i * lineHeight + 2,
                        0xff0000, 0x000000, 65);
            }
            drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 1);
        }
        if (menuState2 == 2) {
            if (lastKey == 4 && coins == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = coins = score2 = 0;
                lastText = "";
                saveFeeData();
                bonus2 += 10000;
                bonusTimer = difficulty;
                pageLoaded = false;
                pageIndex = 8;
                menuState2 = 3;
                return;
            }
            if (lastKey == 1 && gems == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = gems = cursorY = 0;
                lastText = "";
                saveFeeData();
                bonusPoints += 3;
                pageLoaded = false;
                pageIndex = 8;
                menuState2 = 3;
                return;
            }
            if (lastKey == 0 && frameCount2 == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = frameCount2 = kills = 0;
                lastText = "";
                saveFeeData();
                energy += 10;
                pageLoaded = false;
                pageIndex = 8;
                menuState2 = 3;
                return;
            }
            if (lastKey == 2 && gameState == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                lastAction = level = gameState = ammo = 0;
                lastText = "";
                saveFeeData();
                hasShield = true;
                weaponLevel = 5;
                nextState = 2;
                blinkTimer = 10;
                pageLoaded = false;
                pageIndex = 8;
                menuState2 = 3;
                return;
            }
            if (lastKey == 3 && lives == bonusValue) {
                screenState = 0;
                advance = false;
                paused = false;
                level = lastAction = 0;
                saveFeeData();
                bonusTimer = difficulty;
                if (hasShield) {
                    weaponLevel = 5;
                }
                pageLoaded = false;
                pageIndex = 8;
                menuState2 = 3;
            }
            g.setColor(0x000000);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            drawFeeMessage(g, hintTexts[pageIndex]);
        }
        if (menuState2 == 3) {
            g.setColor(0x000000);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.fillRect(0, 0, screenWidth, screenHeight);
            if (pageLoaded) {
                for (int i = 0; i < wrappedLines.length; i++) {
                    drawOutlinedString(g, wrappedLines[i], screenWidth >> 1, 10 + i * lineHeight + 2,
                            0xff0000, 0x000000, 17);
                }
            } else {
                pageLoaded = true;
                wrappedLines = wrapText(hintTexts[pageIndex], screenWidth - 50);
            }
            drawSoftKeys(g, "\u786e\u5b9a", "\u8fd4\u56de", 1);
        }
    }

    public final void saveFeeData() {
        try {
            RecordStore rs = RecordStore.openRecordStore("leidianfee", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dob = new DataOutputStream(baos);
            dob.writeUTF(infoText1);
            dob.writeUTF(infoText2);
            dob.writeUTF(infoText3);
            dob.writeUTF(infoText4);
            dob.writeInt(coins);
            dob.writeInt(gems);
            dob.writeInt(attack);
            dob.writeInt(lives);
            dob.writeInt(frameCount2);
            dob.writeInt(gameState);
            dob.writeInt(score2);
            dob.writeInt(cursorY);
            dob.writeInt(lives2);
            dob.writeInt(difficulty3);
            dob.writeInt(kills);
            dob.writeInt(ammo);
            dob.writeInt(chapter);
            dob.writeInt(pricePerMessage);
            dob.writeUTF(lastText);
            byte[] maybeBytes = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, maybeBytes, 0, maybeBytes.length);
            } else {
                rs.addRecord(maybeBytes, 0, maybeBytes.length);
            }
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't feeSave Role RMS");
            e.printStackTrace();
        }
    }

    private void saveRoleData() {
        try {
            RecordStore rs = RecordStore.openRecordStore("ldzj", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dob = new DataOutputStream(baos);
            dob.writeByte(phase);
            dob.writeBoolean(hasSaved);
            dob.writeInt(bossHp);
            dob.writeBoolean(bonusReady);
            dob.writeInt(difficulty2);
            dob.writeBoolean(active);
            dob.writeInt(bonusTimer);
            dob.writeInt(weaponLevel);
            dob.writeBoolean(enemyActive[0]);
            dob.writeBoolean(enemyActive[1]);
            dob.writeBoolean(enemyActive[2]);
            dob.writeBoolean(enemyActive[3]);
            dob.writeInt(comboCount);
            dob.writeBoolean(hasShield);
            dob.writeInt(score);
            dob.writeInt(bonus2);
            dob.writeInt(energy);
            dob.writeInt(attackPower);
            dob.writeInt(assemblyPartCount);
            dob.writeInt(combatPartCount);
            dob.writeInt(bonusPoints);
            byte[] maybeBytes = baos.toByteArray();
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, maybeBytes, 0, maybeBytes.length);
            } else {
                rs.addRecord(maybeBytes, 0, maybeBytes.length);
            }
            baos.close();
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't save Role RMS");
        }
    }

    private void loadRoleData() {
        try {
            RecordStore rs = RecordStore.openRecordStore("ldzj", true);
            if (rs.getNumRecords() > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(rs.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                phase = dis.readByte();
                hasSaved = dis.readBoolean();
                bossHp = dis.readInt();
                bonusReady = dis.readBoolean();
                difficulty2 = dis.readInt();
                active = dis.readBoolean();
                bonusTimer = dis.readInt();
                weaponLevel = dis.readInt();
                enemyActive[0] = dis.readBoolean();
                enemyActive[1] = dis.readBoolean();
                enemyActive[2] = dis.readBoolean();
                enemyActive[3] = dis.readBoolean();
                comboCount = dis.readInt();
                hasShield = dis.readBoolean();
                score = dis.readInt();
                bonus2 = dis.readInt();
                energy = dis.readInt();
                attackPower = dis.readInt();
                assemblyPartCount = dis.readInt();
                combatPartCount = dis.readInt();
                bonusPoints = dis.readInt();
                dis.close();
                bais.close();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println("Can't load Role RMS");
        }
    }

    private void setScene(byte scene) {
        menuState = mode;
        mode = scene;
        menuState2 = 0;
        unlocked[0] = false;
        unlocked[1] = false;
        unlocked[2] = false;
        fadeTimer = 0;
        listMark = listOffset = aboutPage = 0;
    }
}
