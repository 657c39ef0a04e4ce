/* libCyvirixFfmpeg: runs Debian's ffmpeg and ffprobe programs for libCyvirixUtils. */
#ifndef CYVIRIX_FFMPEG_H
#define CYVIRIX_FFMPEG_H

#include <stddef.h>

#define CYX_SLOT_AUDIO 0
#define CYX_SLOT_VIDEO 1

#define CYX_FAILED -1      /* the program ran and failed */
#define CYX_NOT_STARTED -2 /* the program could not be started */
#define CYX_STOPPED -3     /* cyx_stop ended the run */

typedef void (*cyx_percent_cb)(void *ctx, int percent);

/*
 * Runs argv (argv[0] is looked up on PATH) in the given slot and waits for it. When total_us > 0,
 * "out_time_us=" lines of ffmpeg's "-progress pipe:1" output are turned into percentages for cb.
 * When out is given, the program's standard output is kept there (cut at outlen - 1 bytes).
 * Returns 0, or CYX_FAILED, CYX_NOT_STARTED or CYX_STOPPED.
 */
int cyx_run(char *const argv[], int slot, long long total_us, cyx_percent_cb cb, void *ctx,
            char *out, size_t outlen);

/* Ends the run in the slot, if there is one. Returns 0 when a run was signalled, else -1. */
int cyx_stop(int slot);

#endif
