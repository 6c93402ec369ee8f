/*
 * Runs a vertically scrolling shooter on a full-screen canvas. A thread started by startAnimation
 * ticks every delay ms, plays at most one pending sound and forces a synchronous repaint, and each
 * paint advances the game one step: it moves the player by key-set velocities, scrolls the
 * background, burns fuel, lets drawAliens spawn, move, collide and score up to 13 enemy slots, and
 * lets drawWeapons advance the three player shots. Key handlers only set velocities, weapon flags
 * and shot origins; flags such as gunSound and blastSound are shared between paint-time code and
 * the thread. When progress y reaches ymax a completion screen shows, and a fire press after 40 of
 * its frames loads the next level; past level 4 the game returns to the menu. Damage ends the game
 * once lives reach zero, and the best score goes to a record store.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MegaHammerCanvas extends FullCanvas implements Runnable {
    /**
     * Scrolled leftwards across the game-over screen by gameOverAnimation.
     */
    final String lastString = "YOU FAILED IN COMPLETING YOUR LAST MISSION.";
    private  boolean bNewAlert;
    private  boolean bGameOver;
    private  boolean bMGun;
    private  boolean missile;
    private  boolean rocket;
    private  boolean last;
    private  boolean bship;
    private  boolean fst;
    private  boolean sel;
    private  boolean blastSound;
    private  boolean gunSound;
    private  boolean rocketSound;
    private  boolean bNewLife;
    private  boolean goOn;
    private  boolean goWait;
    private  boolean newGame;
    private  boolean afterPause;
    private  boolean pause;
    private  boolean shoot;
    private  boolean moveToCenter;
    /**
     * Toggled by the star key; while set, keyReleased leaves dX and dY alone, so the ship keeps
     * moving after a key is let go.
     */
    private  boolean shipLongReaction;
    private  boolean sphere;
    private  boolean smartBomb;
    private  boolean aliensShoot;
    private  boolean hit;
    private  boolean air;
    /**
     * Loop flag for drawAliens' pass over the enemy slots.
     */
    private  boolean bWhile;
    private  boolean bCheat;
    private  int screenWidth, screenHeight;
    /**
     * pX, pY is the player centre and dX, dY its per-frame velocity; pXl/pYl, pXr/pYr and pXm/pYm
     * are the positions of the gun shot, rocket and missile; y is scroll progress, compared with
     * ymax.
     */
    private  int pXm, pYm, pXl, pYl, pX, pY, dX, dY, dX1, dX2, dY2, dY1, x, y, fireHold, rocketHold;
    /**
     * lives is health from 0 to 100, shown as DAMAGE = 100 - lives; fuel drops by step each frame;
     * step is the scroll speed per frame; delay is the thread's sleep in ms; lastCounter counts
     * completion-screen frames; animFrame cycles 0 to 2.
     */
    private  int spareM, spare, pXr, pYr, ymax, sbAlien, gameOverTimer, spareL, hitCounter,
            lives, poundCount, fireCount, radius, maxSpheres, score, lastCounter, maxBombs, maxRockets, firstTime,
            levelDone, lastProtection, smartBombCount, hideTimes, aliensOnLevel, ylast, flameY, flameX, spriteX, spriteY,
            bgY, counter, pXSmartBomb, pYSmartBomb, maxSmartBombs, rocketCount, pXAlienShot, pYAlienShot, delay, step,
            animFrame, fuel, alienIndex;
    /**
     * Parallel per-slot arrays. From the constructor's images and drawAliens: slot 0 is the fuel
     * pickup, 1 to 3 jeeps, 4 the jeeps' shot, 5 and 6 tanks, 7 the tanks' rocket, 8 and 9
     * helicopters, 10 their rocket, 11 and 12 mines.
     */
    private  int[] aliens = new int[13];
    private  int[] pXa = new int[13];
    private  int[] pYa = new int[13];
    private  int[] dXa = new int[13];
    private  int[] dYa = new int[13];
    /**
     * 1 to 4 during play; 5 after the last level, which paint and keyPressed treat as the end of
     * the game.
     */
    int level;
    private  MegaHammer midlet;
    private  Font font;
    private  Image[] bgr = new Image[4];
    private  boolean[] active = new boolean[13];
    boolean sound;
    private  Random random = new Random();
    /**
     * Free-heap threshold in bytes below which System.gc is requested.
     */
    private  final long MIN_MEMORY = 300000;
    /**
     * The animation thread; run's loop exits as soon as t no longer names the running thread.
     */
    private  Thread t = null;
    NewSound sounds;
    /**
     * Short tone played on game over and when a ground unit destroys the fuel pickup.
     */
    private  Sound beep = new Sound(220, 10);

    //images
    private  static Image[] iAlien = new Image[13];
    private  static Image hammer, medal, mGun, helicopter2, helicopter3, missileImage, rocketImage, exp2,
            winner;

    /**
     * Loads all images, then the fonts and defaults. An IOException is only printed, so a missing
     * resource leaves its image null. lives starts at 100, and init(1) sets it to 100 again.
     */
    MegaHammerCanvas(MegaHammer midlet) {
        try {
            iAlien[0] = Image.createImage("/fuel.png");
            hammer = Image.createImage("/hummer.png");
            missileImage = Image.createImage("/lrocket.png");
            rocketImage = Image.createImage("/rocket1.png");
            exp2 = Image.createImage("/exp2.png");
            medal = Image.createImage("/medal.png");
            // Slots 1 to 3 share one Image object, as do 8 and 9 and 11 and 12.
            iAlien[1] = iAlien[2] = iAlien[3] = Image.createImage("/jeep.png");
            // The same image serves as the jeeps' shot in slot 4 and as the player's gun shot in
            // drawWeapons.
            iAlien[4] = mGun = Image.createImage("/mGun.png");
            iAlien[5] = Image.createImage("/ltank.png");
            iAlien[6] = Image.createImage("/rtank.png");
            iAlien[7] = Image.createImage("/aRocket.png");
            iAlien[8] = iAlien[9] = Image.createImage("/helicopter1.png");
            helicopter2 = Image.createImage("/helicopter2.png");
            helicopter3 = Image.createImage("/helicopter3.png");
            iAlien[10] = Image.createImage("/aRocket.png");
            iAlien[11] = iAlien[12] = Image.createImage("/mine.png");
            winner = Image.createImage("/winner.png");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        sounds = new NewSound(5);
        this.midlet = midlet;
        level = 0;
        sound = true;
        score = 0;
        lives = 100;
        screenWidth = getWidth();
        screenHeight = getHeight();
        MegaHammer.gauge.setValue(5);
        try {
            bgr[0] = Image.createImage("/level1.png");
            bgr[1] = Image.createImage("/level2.png");
            bgr[2] = Image.createImage("/level3.png");
            bgr[3] = Image.createImage("/level4.png");
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        bCheat = false;
    }

    /**
     * Resets per-level state and must run before play starts. Level 1 also clears score and sets
     * lives to 100; later levels add 20 lives, capped at 100. For example, 70 lives at the end of
     * level 1 become 71 in paint, then 91 here.
     */
    public void init(int level) {
        if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) {
            System.gc();
        }
        if (level == 1) {
            score = 0;
        }
        shipLongReaction = false;
        bNewLife = false;
        blastSound = false;
        bgY = screenHeight;
        ylast = 0;
        missile = rocket = bMGun = false;
        // Twenty screens of progress. With a 208-pixel screen, y runs from 208 to 4160, which
        // takes 1976 frames at step 2.
        ymax = screenHeight * 20;
        System.out.println("inside init()");
        firstTime = 0;
        // Shown as FUEL:275. At step 2 it lasts 1375 frames without a pickup.
        fuel = 2750;
        last = false;
        bGameOver = false;
        this.level = level;
        shoot = false;
        pX = screenWidth / 2;
        // Same as the lower bound that paint clamps pY to.
        pY = screenHeight - 34;
        dX2 = 0;
        dX1 = 0;
        dY2 = 0;
        dY1 = 0;
        x = 0;
        y = screenHeight;
        fireHold = 0;
        rocketHold = 0;
        dX = dY = 0;
        gameOverTimer = 0;
        spareL = 0;
        lastCounter = levelDone = 0;

        // With every slot inactive, the next drawAliens pass respawns each slot it visits.
        for (int i = 0; i < 13; i++) active[i] = false;
        MegaHammer.gauge.setValue(6);
        lives += 20;
        if (lives > 100) lives = 100;
        step = 2;


        // Levels 3 and 4 keep the delay set earlier, 20 ms when reached from level 2. Level 5
        // falls to default and changes nothing.
        switch (this.level) {
            case 1:
                delay = 30;
                lives = 100;
                aliensOnLevel = 5;
                break;
            case 2:
                delay = 20;
                aliensOnLevel = 8;
                break;
            case 3:
                aliensOnLevel = 11;
                break;
            case 4:
                aliensOnLevel = 13;
                break;
            default:
                break;
        }
    }


    /**
     * Order matters: the game-over screen replaces the frame, a finished level is advanced before
     * anything is drawn, and the bounds clamp runs before the move.
     */
    public void paint(Graphics g) {

        if (bGameOver) {
            gameOverAnimation(g);
            return;
        }

        // levelDone is set only by the fire key after the completion screen, so the level advances
        // on the frame after that press.
        if ((y >= ymax) && (levelDone > 0)) {
            lives++;
            init(++level);
        }

        // init(1) resets the level before the menu is shown, so a later start begins at level 1.
        if (level > 4) {
            stopAnimation();
            init(1);
            midlet.display.setCurrent(midlet.mainCanvas);
            return;
        }
        // The clamp acts only while moving outward and before the move, so pX can overshoot by one
        // step: pX 3 with dX -5 becomes -2, and the next frame sets it back to 2.
        if ((pX < 2) && (dX < 0)) {
            dX = 0;
            pX = 2;
        }
        if (dX > 0 && pX > screenWidth - 2) {
            dX = 0;
            pX = screenWidth - 2;
        }
        // Keeps pY between 50 and screenHeight - 34.
        if (pY < 50) if (dY < 0) {
            dY = 0;
            pY = 50;
        }
        if (dY > 0) if (pY > screenHeight - 34) {
            dY = 0;
            pY = screenHeight - 34;
        }

        // While fuel is not positive, step is forced to 0 every frame, so the player, background,
        // fuel and progress freeze, but enemies still move by dXa and dYa.
        if (fuel > 0) {
            pX += dX;
            pY += dY;
        } else step = 0;
//draw bgr
        g.drawImage(bgr[level - 1], 0, bgY, Graphics.BOTTOM | Graphics.LEFT);
        bgY += step;
        if (bgY > screenHeight * 2) bgY = screenHeight;
        fuel -= step;


        if (y < ymax) {
            y += step;
            // Clears the fuel slot so drawAliens respawns it. The window is 3 wide, so at step 2
            // each multiple of 700 is met, but larger steps can pass over it.
            if (y % 700 < 3) active[0] = false;
        } else if (levelDone == 0) {
            if (lastCounter == 0) score += 5000;
            levelAnimation(level, g);
            lastCounter++;
            return;
        }
//draw player
        g.drawImage(hammer, pX, pY, Graphics.HCENTER | Graphics.VCENTER);
        drawAliens(g);
        drawWeapons(g);
        g.setColor(0, 0, 0);
        // 18-pixel black HUD strip along the bottom.
        g.fillRect(0, screenHeight - 18, screenWidth, 18);
        g.setColor(0, 255, 0);
        // The extra space is used when lives is 9 or less, that is damage of 91% or more.
        if (lives > 9)
            g.drawString("DAMAGE:" + (100 - lives) + "%", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        else
            g.drawString("DAMAGE: " + (100 - lives) + "%", screenWidth - 1, screenHeight - 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString("SCORE:" + score, 1, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("FUEL:" + fuel / 10, 70, screenHeight - 1, Graphics.BOTTOM | Graphics.LEFT);
        // Selects the helicopter frame in drawAliens.
        if (++animFrame > 2) animFrame = 0;
    }

    /**
     * gameOverTimer grows by 3 per frame, so the text slides 3 pixels left from x = 180 each
     * frame. After about 667 frames (timer above 2000) the menu is shown; fire works once the
     * timer passes 80.
     */
    private void gameOverAnimation(Graphics g) {
        gameOverTimer += 3;
        if (sound) beep.play(1);
        g.setFont(font);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(medal, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0, 130, 0);
        g.drawString(lastString, 180 - gameOverTimer, 195, Graphics.TOP | Graphics.LEFT);
        if (gameOverTimer > 2000)
            midlet.display.setCurrent(midlet.mainCanvas);
    }

    /**
     * Nokia arrow codes: -1 up, -2 down, -3 left, -4 right. Releasing either horizontal key zeroes
     * dX even if the other is still held.
     */
    protected void keyReleased(int keyCode) {
        if (shipLongReaction) return;
        if (keyCode == -3) dX = 0;
        if (keyCode == -4) dX = 0;
        if (keyCode == -1) dY = 0;
        if (keyCode == -2) dY = 0;
    }


    /**
     * Soft keys -6 and -7, or any key after the last level, record the score, stop the thread and
     * show the menu.
     */
    protected void keyPressed(int keyCode) {
        if (keyCode == -6 || keyCode == -7 || level > 4) {
            isHighestScore();
            stopAnimation();
            midlet.display.setCurrent(midlet.mainCanvas);
            return;
        }
        if (keyCode == -5)//FIRE
        {
            // After the game-over screen has run about 27 frames, fire resets to level 1 and
            // leaves via the menu with the thread stopped.
            if (bGameOver) {
                if (gameOverTimer > 80) {
                    init(1);
                    pauseAnimation();
                    midlet.display.setCurrent(midlet.mainCanvas);
                    return;
                }
            }

            // Fire starts the thread if it is not running.
            if (t == null) startAnimation();
            if (gameOverTimer > 60) firstTime++;

            fireCount = 0;
            fireHold = 0;
            rocketHold = 0;
            // Fire is ignored on the completion screen until it has shown 40 frames.
            if (lastCounter > 40) levelDone = 1;

            // Fire also stops the ship.
            dX = 0;
            dY = 0;

            // Only one gun shot can be in flight; a new one leaves from the current player
            // position.
            if ((!bMGun)) {
                pXl = pX;
                pYl = pY;
                gunSound = true;
                bMGun = true;
            }
            // serviceRepaints runs paint at once, so each key press adds a game step besides the
            // thread's tick.
            repaint();
            serviceRepaints();

            return;
        }

        // Horizontal speed is 5 pixels per frame; vertical speed, below, is 4.
        if (keyCode == -3) {
            dX = -5;
            return;
        }
        if (keyCode == -4) {
            dX = 5;
            return;
        }
        if (keyCode == -1) {
            dY = -4;
            return;
        }
        if (keyCode == -2) {
            dY = 4;
            return;
        }
        // Same shot as fire but without stopping the ship.
        if (keyCode == KEY_NUM1) {
            if (bMGun) return;
            else {
                bMGun = true;
                gunSound = true;
                pXl = pX;
                pYl = pY;
                repaint();
                serviceRepaints();
            }
            return;
        }
        // Keys 2 and 3 both set rocketSound, so the rocket and the missile play the same sound.
        if (keyCode == KEY_NUM2) {
            // One rocket at a time; it starts at the player.
            if (rocket) return;
            else {
                rocketSound = true;
                pXr = pX;
                pYr = pY;

                rocket = true;
                repaint();
                serviceRepaints();
            }
            return;
        }
        if (keyCode == KEY_NUM3) {
            if (missile) return;
            else {
                pXm = pX;
                pYm = pY;
                rocketSound = true;
                missile = true;
                repaint();
                serviceRepaints();
            }
            return;
        }
        // Raises the scroll speed; from 2, four presses reach 6 and further presses are ignored.
        if (keyCode == KEY_NUM4) {
            if (step > 5) return;
            else step++;
            return;
        }
        // Lowers the scroll speed but not below 2.
        if (keyCode == KEY_NUM7) {
            if (step < 3) return;
            else step--;
            return;
        }
        // Every third '#' sets bCheat, which no code here clears. Every fifth '#' moves progress to
        // 10 units short of the level end.
        if (keyCode == KEY_POUND) {
            // poundCount is never reset, so at the 15th press both branches apply.
            poundCount++;
            if (poundCount % 3 == 0)
                bCheat = true;
            if (poundCount % 5 == 0)
                y = ymax - 10;
        }
        // Toggles whether releasing a direction key stops the ship.
        if (keyCode == KEY_STAR) {
            shipLongReaction = !shipLongReaction;
            return;
        }
    }

    /**
     * One tick every delay ms plays at most one sound, gunSound before rocketSound before
     * blastSound, so a lower flag waits for a later tick. The tick ends with a synchronous repaint.
     */
    public void run() {
        // goOn false or a replaced t ends the loop, which is how stopAnimation ends this thread.
        while (goOn && t == Thread.currentThread()) {
            if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
            if (sound) {
                if (gunSound) {
                    gunSound = false;
                    sounds.playSound(2, 1);
                } else if (rocketSound) {
                    rocketSound = false;
                    sounds.playSound(4, 1);
                } else if (blastSound) {

                    blastSound = false;
                    sounds.playSound(3, 1); // hit the alien
                }
            }
            // Blocks until paint finishes, so the game step and sounds stay in lockstep and a tick
            // lasts delay plus paint time.
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a thread only when t is null; otherwise it just resets the flags through
     * resumeAnimation. showNotify calls this when the canvas becomes visible.
     */
    void startAnimation() {
        System.out.println("in startAnimation");
        if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
        goOn = true;
        goWait = false;
        afterPause = false;
        if (t == null) {
            t = new Thread(this);
            t.start();
        } else resumeAnimation();
    }

    /**
     * Same as stopAnimation; the thread ends and a later start makes a new one.
     */
    void pauseAnimation() {
        stopAnimation();
    }

    /**
     * Sets pause, which resumeAnimation clears.
     */
    void restoreAfterInterruption() {
        if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
        pause = true;
    }

    /**
     * Starts no thread; if t is null, nothing runs until startAnimation is called.
     */
    void resumeAnimation() {
        System.out.println("in resumeAnimation()");
        if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
        goOn = true;
        goWait = false;
        afterPause = false;
        if (pause) pause = false;
    }

    /**
     * Clearing t lets the next startAnimation create a new thread. The old thread leaves its loop
     * after its current sleep, as t no longer names it.
     */
    void stopAnimation() {
        System.out.println("in stopAnimation()");
        goOn = false;
        afterPause = true;
        t = null;
        if (Runtime.getRuntime().freeMemory() < MIN_MEMORY) System.gc();
    }

    /**
     * Ties count as a new best, and bCheat blocks the check. highScore and the result are updated
     * even if writing fails. The store is opened without creating it, so record 1 must already
     * exist.
     */
    private boolean isHighestScore() {
        System.out.println("in isHighestScore");
        if (bCheat) return false;
        boolean res = false;
        if (score >= MegaHammer.highScore) {
            MegaHammer.highScore = score;
            RecordStore rs = null;
            try {
                rs = RecordStore.openRecordStore("MegaHammerScores", false);
                // Writes the first three bytes of the array from MegaHammer.calcScore over record
                // 1.
                rs.setRecord(1, MegaHammer.calcScore(score), 0, 3);
            } catch (RecordStoreException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (rs != null) rs.closeRecordStore();
                } catch (RecordStoreException e) {
                }
            }
            res = true;
        }
        return res;
    }

    /**
     * Stops the thread and shows the menu when the canvas is hidden, then calls the midlet's
     * pauseApp.
     */
    protected void hideNotify() {
        stopAnimation();
        midlet.display.setCurrent(midlet.mainCanvas);
        midlet.pauseApp();
    }

    protected void showNotify() {
        startAnimation();
    }

    /**
     * One pass per frame over the enemy slots. For each active slot it removes fuel touched by
     * ground units, applies contact damage, checks weapon hits, and then moves and draws the slot
     * or explodes it; inactive slots are respawned. Level 1 visits slots 0 to 4, level 2 slots 0
     * to 7, level 3 slots 0 to 10, and level 4 all 13, starting at 11 and wrapping through 0 to
     * 10.
     */
    private void drawAliens(Graphics g) {

        if (level == 4) alienIndex = 11;
        else alienIndex = 0;

        //meet alien
        bWhile = true;
        while (bWhile) {
            // Reset per slot, as it decides between moving and exploding below.
            hit = false;
            // Slots 1, 2, 3, 5 and 6 overlapping the fuel pickup remove it. Only the moving slot's
            // active flag is checked, not active[0].
            if (active[alienIndex])
                if ((alienIndex == 1) || (alienIndex == 2) || (alienIndex == 3) || (alienIndex == 5) || (alienIndex == 6))
                    if ((pXa[alienIndex] < (pXa[0] + 14)) && (pXa[alienIndex] > pXa[0] - 14))
                        if ((pYa[alienIndex] > (pYa[0] - 25) && (pYa[alienIndex] < pYa[0] + 25))) {
                            active[0] = false;
                            if (sound) beep.play(1);
                        }
            // Helicopters never touch the player; the contact box around the player is under 14
            // pixels wide either side and under 25 high either side.
            if (active[alienIndex])
                if (alienIndex != 8 && alienIndex != 9) {
                    if ((pXa[alienIndex] < (pX + 14)) && (pXa[alienIndex] > pX - 14)) {
                        if ((pYa[alienIndex] > (pY - 25) && (pYa[alienIndex] < pY + 25))) {
                            switch (alienIndex) {
                                // The fuel slot is pushed below the screen instead of cleared, and
                                // the off-screen test skips slot 0. It only respawns after
                                // active[0] is cleared in paint or by a ground unit overlapping it.
                                case 0://fuel
                                    fuel += 1500;
                                    if (fuel > 3500) fuel = 3500;
                                    pYa[0] = screenHeight + 20;
                                    if (sound) sounds.playSound(0, 1);
                                    break;
                                case 1:
                                case 2:
                                case 3:
                                    lives -= 20;
                                    break;
                                case 4:
                                    lives -= 5;
                                    break;
                                case 5:
                                case 6:
                                    lives -= 30;
                                    break;
                                case 7:
                                case 10:
                                    lives -= 15;
                                    break;
                                case 11:
                                case 12:
                                    lives -= 25;
                                    break;
                                default:
                                    break;
                            }
                            // With bCheat set, any contact, fuel included, leaves lives at 75
                            // whatever the damage.
                            if (bCheat) lives = 75;
                            // A non-fuel slot that touches the player is moved just below the
                            // visible area; the rest of this pass still moves and draws it there
                            // until the off-screen test clears it.
                            if (alienIndex != 0) {
                                g.drawImage(exp2, pXa[alienIndex], pYa[alienIndex], Graphics.HCENTER | Graphics.VCENTER);
                                pYa[alienIndex] = screenHeight + 10;
                                bship = true;
                                blastSound = true;
                                hitCounter = 0;
                                // Returns at once, skipping the remaining slots; paint still draws
                                // weapons and the HUD this frame and shows the game-over screen
                                // from the next.
                                if (lives <= 0) {
                                    gameOverTimer = 0;
                                    isHighestScore();
                                    bGameOver = true;
                                    return;
                                }
                            }
                        }
                    }
                }
            // Gun and missile hit slots 4, 7, 8, 9 and 10. The rocket hits slots 0 to 3, 5 and 6,
            // and the gun also hits 0 to 3. Mines cannot be hit.
            if (active[alienIndex]) {
                if ((alienIndex >= 4) && (alienIndex != 5) && (alienIndex != 6)) {
                    if ((alienIndex < 11) && (bMGun)
                            && (pXa[alienIndex]) < (pXl + 10) && ((pXa[alienIndex]) > (pXl - 10))
                            && (pYa[alienIndex]) > (pYl) && ((pYa[alienIndex]) < (pYl + 50))) {
                        // The gun box spans pYl to pYl + 50, the stretch the shot rose on its last
                        // move, since it climbs 50 pixels per frame.
                        hit = true;
                        bMGun = false;

                    } else if (alienIndex < 11 && missile
                            && (pXa[alienIndex]) > (pXm - 10) && ((pXa[alienIndex]) < (pXm + 10))
                            && (pYa[alienIndex]) > (pYm - 10) && ((pYa[alienIndex]) < (pYm + 10))) {
                        hit = true;
                        // Moves the missile up off the screen instead of clearing missile;
                        // drawWeapons clears it once it is past its limit.
                        pYm = -30;
                    }
                } else if (rocket
                        && (pXa[alienIndex]) < (pXr + 12) && ((pXa[alienIndex]) > (pXr - 12))
                        && (pYa[alienIndex]) > (pYr - 15) && ((pYa[alienIndex]) < (pYr + 15))) {
                    hit = true;
                    rocket = false;
                } else if (bMGun && alienIndex < 4
                        && (pXa[alienIndex]) < (pXl + 10) && ((pXa[alienIndex]) > (pXl - 10))
                        && (pYa[alienIndex]) > (pYl) && ((pYa[alienIndex]) < (pYl + 50))) {
                    hit = true;
                    bMGun = false;
                }

                // A jeep overlapping a tank, within 15 pixels across and 18 up or down, is lifted
                // to 20 pixels above it.
                if (!hit) {
                    if ((alienIndex < 4) && (active[5])) {
                        if (((pXa[alienIndex]) > ((pXa[5]) - 15)) && ((pXa[alienIndex]) < ((pXa[5]) + 15))) {
                            if ((pYa[alienIndex]) > ((pYa[5]) - 18) && ((pYa[alienIndex]) < ((pYa[5]) + 18))) {
                                pYa[alienIndex] = pYa[5] - 20;
                            }
                        }
                    }
                    if ((alienIndex < 4) && (active[6])) {
                        if (((pXa[alienIndex]) > ((pXa[6]) - 15)) && ((pXa[alienIndex]) < ((pXa[6]) + 15))) {
                            if ((pYa[alienIndex]) > ((pYa[6]) - 18) && ((pYa[alienIndex]) < ((pYa[6]) + 18))) {
                                pYa[alienIndex] = pYa[6] - 20;
                            }
                        }
                    }
                    // Jeeps bounce inside their own third: with a 176-pixel screen, slot 2 turns
                    // back at 58 and 116.
                    switch (alienIndex) {
                        case 1:
                        case 2:
                        case 3:
                            if (pXa[alienIndex] > screenWidth / 3 + (alienIndex - 1) * screenWidth / 3) {
                                pXa[alienIndex] = screenWidth / 3 + (alienIndex - 1) * screenWidth / 3;
                                dXa[alienIndex] = -dXa[alienIndex];
                            } else if (pXa[alienIndex] < (alienIndex - 1) * screenWidth / 3) {
                                pXa[alienIndex] = (alienIndex - 1) * screenWidth / 3;
                                dXa[alienIndex] = -dXa[alienIndex];
                            }
                            break;
                        case 8:
                        case 9:
                            if (pXa[alienIndex] > screenWidth) {
                                pXa[alienIndex] = screenWidth;
                                dXa[alienIndex] = -dXa[alienIndex];
                            } else if (pXa[alienIndex] < 0) {
                                pXa[alienIndex] = 0;
                                dXa[alienIndex] = -dXa[alienIndex];
                            }
                            break;
                        case 11:
                        case 12:
                            // A mine near the player jumps to its far side: pX 80 and mine 60 give
                            // 80 + 20 * 2 / 3 = 93. Its vertical speed becomes half of dY - dYa,
                            // truncated, so dY -4 and dYa 0 give -2.
                            if ((pX > pXa[alienIndex] - 40) && (pX < pXa[alienIndex] + 40) && (pY > pYa[alienIndex] - 30) && (pY < pYa[alienIndex] + 30)) {
                                pXa[alienIndex] = pX + (pX - pXa[alienIndex]) * 2 / 3;
                                dYa[alienIndex] = (dY - dYa[alienIndex]) / 2;
                            }
                            break;
                    }

                    // Helicopters cycle through three frames using animFrame.
                    if (alienIndex != 8 && alienIndex != 9) {
                        g.drawImage(iAlien[alienIndex], pXa[alienIndex], pYa[alienIndex], Graphics.HCENTER | Graphics.VCENTER);
                    } else {
                        if (animFrame == 0)
                            g.drawImage(iAlien[alienIndex], pXa[alienIndex], pYa[alienIndex], Graphics.HCENTER | Graphics.VCENTER);
                        else if (animFrame == 1)
                            g.drawImage(helicopter2, pXa[alienIndex], pYa[alienIndex], Graphics.HCENTER | Graphics.VCENTER);
                        else g.drawImage(helicopter3, pXa[alienIndex], pYa[alienIndex], Graphics.HCENTER | Graphics.VCENTER);
                    }
                    aliens[alienIndex]++;
                    // Adding step makes objects scroll with the ground; a tank spawned with dYa =
                    // -step holds its screen height while step is unchanged.
                    pYa[alienIndex] += (dYa[alienIndex] + step);
                    pXa[alienIndex] += dXa[alienIndex];

                    // Shot slots get a 250-pixel margin before they are cleared; slot 0 is never
                    // cleared here.
                    if (alienIndex == 4 || alienIndex == 7 || alienIndex == 10) {
                        if (pYa[alienIndex] > screenHeight + 250 || pXa[alienIndex] > screenWidth + 250 || pXa[alienIndex] < -260) {
                            active[alienIndex] = false;
                        }
                    } else if (alienIndex != 0) if (pYa[alienIndex] > screenHeight + 10 || pXa[alienIndex] > screenWidth + 10
                            || pXa[alienIndex] < -10) {
                        active[alienIndex] = false;
                    }
                } else {
                    // A shot fuel pickup is moved below the screen rather than cleared, like a
                    // collected one.
                    g.drawImage(exp2, pXa[alienIndex], pYa[alienIndex], Graphics.HCENTER | Graphics.VCENTER);
                    if (alienIndex != 0) active[alienIndex] = false;
                    else pYa[alienIndex] = screenHeight + 20;
                    blastSound = true;
                    // Jeeps give 20, shots 10, tanks 40 and helicopters 30; fuel gives nothing.
                    switch (alienIndex) {
                        case 1:
                        case 2:
                        case 3:
                            score += 20;
                            break;
                        case 4:
                        case 7:
                        case 10:
                            score += 10;
                            break;
                        case 5:
                        case 6:
                            score += 40;
                            break;
                        case 8:
                        case 9:
                            score += 30;
                            break;
                    }

                    // When a kill takes the score just past a thousand, 20 lives and 50 points are
                    // added: 1990 + 20 = 2010 gives lives and 2060, and 60 no longer meets the
                    // test. The 5000 level bonus does not pass through here.
                    if ((score % 1000 < 50) && (score > 1000)) {
                        lives += 20;
                        if (lives > 100) lives = 100;
                        bNewLife = true;
                        if (sound) sounds.playSound(0, 1);
                        score += 50;
                    }
                }
            } else {//generate
                System.out.println(alienIndex);
                // Spawn rules: fuel and mines appear at a random x, still relative to the ground;
                // shot slots appear only when a launcher is lined up with the player.
                switch (alienIndex) {
                    case 0:
                    case 11:
                    case 12:
                        pXa[alienIndex] = Math.abs(random.nextInt()) % screenWidth;
                        pYa[alienIndex] = -10;
                        dXa[alienIndex] = 0;
                        dYa[alienIndex] = 0;
                        break;
                    case 1:
                    case 2:
                    case 3:
                        pYa[alienIndex] = -10;
                        // Each jeep spawns in its own third, with dXa from -4 to 3 and dYa from 2
                        // to 4.
                        pXa[alienIndex] = (alienIndex - 1) * screenWidth / 3 + Math.abs(random.nextInt()) % (screenWidth / 3);
                        dXa[alienIndex] = Math.abs(random.nextInt()) % 8 - 4;
                        dYa[alienIndex] = Math.abs(random.nextInt()) % 3 + 2;
                        break;
                    case 4:
                        // A shot launches from an active jeep more than 50 pixels above the player
                        // and within 10 pixels across; if several qualify, the last one in the
                        // loop wins. It falls at 8 plus step per frame.
                        for (int i = 1; i < 4; i++) {
                            if (active[i]) {
                                if ((pYa[i] < pY - 50) && pX < pXa[i] + 10 && (pX > pXa[i] - 10)) {
                                    pYa[alienIndex] = pYa[i];
                                    pXa[alienIndex] = pXa[i];
                                    dXa[alienIndex] = 0;
                                    dYa[alienIndex] = 8;
                                    active[alienIndex] = true;
                                }
                            }
                        }
                        break;
                    case 5:
                        // Speed is 1 + level / 3: 1 on level 2 and 2 on levels 3 and 4; y is 0 to
                        // 39.
                        pXa[alienIndex] = -10;
                        pYa[alienIndex] = Math.abs(random.nextInt()) % 40;
                        dXa[alienIndex] = 1 + level / 3;
                        dYa[alienIndex] = -step;
                        break;
                    case 6:
                        // Enters moving left at the same speed as slot 5, with y 40 to 79.
                        pXa[alienIndex] = 186;
                        pYa[alienIndex] = Math.abs(random.nextInt()) % 40 + 40;
                        dXa[alienIndex] = -1 - level / 3;
                        dYa[alienIndex] = -step;
                        break;
                    case 7:
                        // Same launch rule as slot 4, from the tanks, falling at 6 plus step per
                        // frame.
                        for (int i = 5; i < 7; i++) {
                            if (active[i]) {
                                if ((pYa[i] < pY - 50) && pX < pXa[i] + 10 && (pX > pXa[i] - 10)) {
                                    pYa[alienIndex] = pYa[i];
                                    pXa[alienIndex] = pXa[i];
                                    dXa[alienIndex] = 0;
                                    dYa[alienIndex] = 6;
                                    active[alienIndex] = true;
                                }
                            }
                        }
                        break;
                    case 8:
                    case 9:
                        // Helicopters get dXa from -4 to 3 and dYa from 0 to 3.
                        pYa[alienIndex] = -10;
                        pXa[alienIndex] = Math.abs(random.nextInt()) % screenWidth;
                        dXa[alienIndex] = Math.abs(random.nextInt()) % 8 - 4;
                        dYa[alienIndex] = Math.abs(random.nextInt()) % 4;
                        break;
                    case 10:
                        for (int i = 8; i < 10; i++) {
                            if (active[i]) {
                                if ((pYa[i] < pY - 50) && pX < pXa[i] + 10 && (pX > pXa[i] - 10)) {
                                    pYa[alienIndex] = pYa[i];
                                    pXa[alienIndex] = pXa[i];
                                    dXa[alienIndex] = 0;
                                    dYa[alienIndex] = 6;
                                    active[alienIndex] = true;
                                }
                            }
                        }
                        break;
                }
                // Shot slots stay inactive unless their loop above activated them; every other
                // slot becomes active now and is drawn on the next pass.
                if (alienIndex != 4 && alienIndex != 7 && alienIndex != 10) active[alienIndex] = true;
            }
            // On level 4 the index wraps after 12 and the pass stops on returning to 11.
            alienIndex++;
            if (level == 4) {
                if (alienIndex > 12) alienIndex = 0;
                if (alienIndex == 11) bWhile = false;
            } else {
                if (alienIndex > aliensOnLevel - 1) bWhile = false;
            }
        }

    }


    /**
     * Advances the three player shots upward. Each is cleared once it is more than a screen height
     * above the player; the gun shot moves before it is drawn.
     */
    private void drawWeapons(Graphics g) {
        if ((bMGun)) {
            pYl -= 50;
            g.setColor(255, 0, 0);
            g.drawImage(mGun, pXl, pYl, Graphics.HCENTER | Graphics.TOP);


            if (pYl < (pY - (screenHeight))) {
                bMGun = false;
            }
        }
        if (rocket) {
            g.drawImage(rocketImage, pXr, pYr, Graphics.HCENTER | Graphics.TOP);
            // The rocket rises 6 plus step per frame, the missile below 8 plus step.
            pYr -= (6 + step);

            if (pYr < pY - screenHeight) {
                rocket = false;
                rocketHold = 0;
            }
        }
        if (missile) {
            g.drawImage(missileImage, pXm, pYm, Graphics.HCENTER | Graphics.TOP);
            pYm -= (8 + step);

            if (pYm < pY - screenHeight) {
                missile = false;
            }
        }
    }

    /**
     * The parameter i is not read; the screen depends on the level field. isHighestScore runs on
     * every frame shown, so a new best is rewritten to the store each frame.
     */
    private void levelAnimation(int i, Graphics g) {
        if (level == 4) {
            isHighestScore();
            g.drawImage(winner, 0, 0, Graphics.TOP | Graphics.LEFT);

        } else {
            g.setFont(font);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 102, 0);
            // Each line is centred by subtracting its pixel width from the screen width and
            // halving.
            g.drawString("CONGRATULATIONS!", (screenWidth - font.stringWidth("CONGRATULATIONS!")) / 2, 20, Graphics.TOP | Graphics.LEFT);
            g.drawString("MISSION " + (level) + " COMPLETED!", (screenWidth - font.stringWidth(("MISSION " + (level) + " COMPLETED!"))) / 2, 40, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 153, 0);
            if (isHighestScore())
                g.drawString("Best result in level " + (level) + "!", (screenWidth - font.stringWidth(("Best result in level " + (level) + "!"))) / 2, 100, Graphics.TOP | Graphics.LEFT);
            else
                g.drawString("Well done!", (screenWidth - font.stringWidth(("Well done!"))) / 2, 100, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 204, 0);
            g.drawString("Your score is " + score + "!", (screenWidth - font.stringWidth(("Your score is " + score + "!"))) / 2, 120, Graphics.TOP | Graphics.LEFT);
            g.setColor(255, 255, 0);
            // Fire is accepted only after lastCounter passes 40.
            g.drawString("PRESS THE FIRE KEY", (screenWidth - font.stringWidth(("PRESS THE FIRE KEY"))) / 2, 165, Graphics.TOP | Graphics.LEFT);
            g.drawString("TO CONTINUE", (screenWidth - font.stringWidth(("TO CONTINUE"))) / 2, 185, Graphics.TOP | Graphics.LEFT);
        }
    }


}
